/*
 * Declares three String getters for a begin, an end and a VId value.
 */
package com.norsalin.app.lite.db.model.generated;

public interface PerformanceAnalysis {

	String getBegin();

	String getEnd();

	String getVId();
}
