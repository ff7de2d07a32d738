package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN, not product code: the sign-in part of the server stand-in beyond CloudServer's own sign-in routes.
 * api/reportOneClickLoginLog keeps each carrier sign-in failure the app reports (its text, source and install id).
 */
public final class SignInApi {
    /** Reports received, as "source_type/registration_id: log". */
    public final List<String> oneClickLogs = Collections.synchronizedList(new ArrayList<>());

    SignInApi(CloudServer s) {
        s.on("api/reportOneClickLoginLog", false, c -> {
            oneClickLogs.add(c.str("source_type") + "/" + c.opt("registration_id", "") + ": " + c.str("log"));
            return null;
        });
    }
}
