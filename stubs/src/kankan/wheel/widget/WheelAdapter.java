/*
 * Stand-in for the kankan wheel widget: the items a WheelView shows.
 */
package kankan.wheel.widget;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
