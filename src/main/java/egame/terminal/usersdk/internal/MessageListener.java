/*
 * Receives a failure, or the new messages together with the server request time.
 */
package egame.terminal.usersdk.internal;

import java.util.List;

public interface MessageListener {
    void onFailure();

    void onSuccess(List list, String str);
}
