/*
 * Receives a request's events; each callback gets the request object and a payload.
 */
package selmeren.net;

public interface NetBusinessListener {
		void onBegin(WYNetBase nb,Object param);
		void onEnd(WYNetBase nb,Object param);
		void onFail(WYNetBase nb,Object param);
		void onResult(WYNetBase nb,Object param);
		void onCancel(WYNetBase nb,Object param);
}
