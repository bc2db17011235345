/* Replacement for Firebase JobDispatcher's JobParameters (it cannot be had here): the job that runs. */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
