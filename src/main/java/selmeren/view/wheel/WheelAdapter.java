package selmeren.view.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by its index.
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the wheel width.
     * If a value of 0 or less is returned, the length is taken from the items around the current one.
     * @return the maximum item length
     */
    int getMaximumLength();
	
}
