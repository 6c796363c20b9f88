/*
 * Callback contract: a request delivers its response text with its request id, or reports a
 * timeout.
 */
package co.dordaro;

public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response,int l_id);
    public void onTimeOut();
}
