/*
 * Receives a call's outcome: either a parsed response or a failure.
 */
package bip.message;

public interface Callback {
    void onResponse(Call call, Response2 response);

    void onFailure(Call call);
}
