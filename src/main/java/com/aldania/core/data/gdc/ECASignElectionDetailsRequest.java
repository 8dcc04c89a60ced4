/*
 * Request carrying an election result and a workflow name, both as strings.
 */
package com.aldania.core.data.gdc;

public class ECASignElectionDetailsRequest {
    public String ElectionResult;
    public String Workflow;
}
