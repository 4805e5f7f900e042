/*
 * Looks up one key in the versioning properties file bundled in the app's assets, opening and
 * parsing the whole file again on every call.
 */
package brabevia.gbacard.com.gbacard.utils.others;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertyUtil

{

	public static String getVersionNameProperty(String key,Context ctx) throws IOException {
		Properties properties = new Properties();
		AssetManager assetManager = ctx.getAssets();
		InputStream inputStream = assetManager.open("versioning/version_result.properties");
		properties.load(inputStream);
		inputStream.close();
		// Gives null when the key is absent; a missing asset file surfaces instead as the
		// IOException thrown by open.
		return  properties.getProperty(key);

	}
}
