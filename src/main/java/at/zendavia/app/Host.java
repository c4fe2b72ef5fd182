/*
 * Empty marker type for an activity that presenters are bound to.
 */
package at.zendavia.app;

public interface Host {

}
