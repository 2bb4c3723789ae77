/*
 * Zero-argument callback handed to the password-change dialog. Invoking it runs the fragment's
 * logout, which clears stored data and reopens the login screen.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SessionLogoutAction extends Lambda implements Function0 {
    final ProfileSecurityFragment fragment;

    SessionLogoutAction(ProfileSecurityFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final void performLogout() {
        ProfileSecurityFragment.logout(fragment);
    }

    @Override
    public Object invoke() {
        performLogout();
        return Unit.INSTANCE;
    }
}
