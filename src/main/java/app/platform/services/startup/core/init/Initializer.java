package app.platform.services.startup.core.init;

import android.content.Context;

import com.velrenix.usmensuiet.utils.FileUtils;

import java.io.File;

/**
 * Prepares what a screen needs before it saves: the app's output folder.
 */
public class Initializer {

    public static void initialize(Context context) {
        new File(FileUtils.getOutputDirectory(context)).mkdirs();
    }
}
