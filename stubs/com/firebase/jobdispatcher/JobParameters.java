// Stand-in for the retired Firebase JobDispatcher's JobParameters: the job a JobService runs.
package com.firebase.jobdispatcher;

/**
 * Empty, unlike the library's JobParameters, which exposes the job's tag and extras.
 */
public interface JobParameters {

}
