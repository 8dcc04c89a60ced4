/*
 * Type that declares no fields of its own.
 */
package com.aldania.core.data.gdc;

public class ScheduledDateFields {
}
