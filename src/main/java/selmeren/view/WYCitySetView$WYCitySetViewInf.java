/*
 * Callback that takes a province name and a city name.
 */
package selmeren.view;

/**
 * 城市设置接口
 * 
 *
 */
public interface WYCitySetView$WYCitySetViewInf {
	void onCitySelected(String province, String city);
}
