/*
 * Stand-in for Mob SMSSDK (cn.smssdk): receives the outcome of SMSSDK requests.
 */
package cn.smssdk;

public abstract class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
