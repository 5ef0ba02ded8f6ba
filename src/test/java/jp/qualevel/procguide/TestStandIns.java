package jp.qualevel.procguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import java.net.URL;

import eventservice.EventService;
import jp.qualevel.procguide.confit.ConfitSyncService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the event-service stand-in on the port the build points the app at, and
 * the sync service that the screens bind to.
 */
public final class TestStandIns {

    private TestStandIns() {
    }

    /**
     * Starts the stand-in with its data file; its update zip is made from contentDb.
     */
    public static EventService startEventService(String contentDb) throws Exception {
        // getPort is -1 when the configured URL names no port, and a missing property makes new
        // URL throw.
        int port = new URL(System.getProperty("procguide.confit.api.url")).getPort();
        return EventService.start(port, "stubs/eventservice/eventdata.txt", contentDb);
    }

    /**
     * Starts the stand-in on the shipped content data.
     */
    public static EventService startEventService() throws Exception {
        return startEventService("target/assets/dbfiles");
    }

    /**
     * Binding to the sync service gives its binder, as on a device (Robolectric's default is none).
     * Returns the service the binder belongs to.
     */
    public static ConfitSyncService bindSyncService() {
        Application application = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs onCreate; its own onBind result is what gets
        // registered for binding.
        ConfitSyncService service = Robolectric.setupService(ConfitSyncService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, ConfitSyncService.class), service.onBind(null));
        return service;
    }
}
