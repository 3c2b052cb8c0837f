/*
 * Holds a text, a count kept as a string starting at "0", and an extra object.
 */
package selmeren.net;

// 是否有更多的消息
public class HasMoreState {
		public String text = "";
		public String count = "0";
		public Object extra = null;
}
