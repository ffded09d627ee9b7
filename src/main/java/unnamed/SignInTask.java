/*
 * Task that, when executed, passes its stored connecting state and sign-in response to zaaw.t; the
 * state holder goes to ApiClientStateTask.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.api.internal.zabf;
import com.google.android.gms.signin.internal.zak;

public final class SignInTask extends ApiClientStateTask
{
    public final zaaw connectingState;
    public final zak signInResponse;

    public SignInTask(SignInCallbacks callbacks, zabf stateHolder, zaaw connectingState, zak signInResponse) {
        super(stateHolder);
        this.connectingState = connectingState;
        this.signInResponse = signInResponse;
    }

    @Override
    public final void execute() {
        zaaw.t(this.connectingState, this.signInResponse);
    }
}
