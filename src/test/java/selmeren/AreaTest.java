/*
 * Checks the area table: looking up a city by name gives a record whose parentId is 440300, and
 * getFullNameByCode gives province then city for 440300 but 上海市 alone for 310100.
 */
package selmeren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;

/** The area table behind the city choice: names, codes and full names. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest
{
	@Test
	public void cityByNameAndCodeGiveTheFullName()
	{
		WYAreaUtil areas = WYAreaUtil.getInstance();
		AreaData city = areas.findByName("深圳市");
		assertEquals(440300, city.parentId);
		assertEquals("广东省深圳市", areas.getFullNameByCode(440300));
		assertEquals("上海市", areas.getFullNameByCode(310100));
	}
}
