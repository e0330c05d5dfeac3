/*
 * Stand-in for the aigestudio DatePicker (cn.aigestudio.datepicker): how days can be picked.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
	SINGLE, MULTIPLE, NONE
}
