package brabevia.gbacard.com.gbacard.utils.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Converts images between Bitmaps, Base64 text (as stored in SQLite and the preferences) and files.
 */
public class ConvertImage {

    /**
     * Returns null when the text can't be decoded into an image.
     */
    public Bitmap base64ToBitmap(String encodedImage) {
        try {
            byte[] bytes = Base64.decode(encodedImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String BitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    public Bitmap convertFileToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
