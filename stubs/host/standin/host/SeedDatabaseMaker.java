/*
 * Stand-in tool, not app code: makes the seed database src/main/assets/newbabylon.db that
 * SplashActivity copies on first start. It runs the app's own DataBaseHelper under Robolectric,
 * so the tables are exactly those DataBaseHelper.onCreate creates, and adds config row 0 only:
 * the first content update brings everything else from the backend.
 * Run: mvn test -Dtest=SeedDatabaseMaker -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin.host;

import android.content.Context;

import com.elvato.newbabylon.db.DataBaseHelper;
import com.elvato.newbabylon.models.mainmodel.ConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class SeedDatabaseMaker {

    @Test
    public void make() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataBaseHelper helper = new DataBaseHelper(context);
        ConfigModel config = new ConfigModel();
        config.setId(0);
        config.setDefaultLanguage("nl");
        config.setAccountCurrentVersion(-1);
        config.setCurrentVersion(0);
        config.setDiffUpdateUrl("http://api.conference-host.example/mobile.svc/v3/diff/");
        config.setUpdatePeriod(10);
        config.setCalendarTimeFormat(1);
        helper.getConfigDAO().create(config);
        helper.close();
        Files.copy(context.getDatabasePath("newbabylon.db").toPath(),
                Paths.get("src/main/assets/newbabylon.db"), StandardCopyOption.REPLACE_EXISTING);
    }
}
