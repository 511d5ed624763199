/*
 * Lifecycle states that each pipeline module reports to its controller.
 */
package tv.accedo.telstratvlib.pl.common.state;

public enum ModuleState {

CREATED,

READY,

RUNNING,

STOPPED,

DESTROYED,

FATAL_FAILURE,

PENDING

}
