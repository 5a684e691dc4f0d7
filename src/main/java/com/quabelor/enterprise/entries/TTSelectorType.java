/*
 * Names the three selector kinds: client, project and task.
 */
package com.quabelor.enterprise.entries;

public enum  TTSelectorType {

	CLIENT,
	PROJECT,
	TASK;

}
