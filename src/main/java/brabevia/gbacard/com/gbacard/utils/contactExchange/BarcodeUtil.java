/*
 * Reads the contact fields from a Bundle, joins them into one MECARD string through createMeCard
 * and appendField, and encodes that string with ZXing into a square bit matrix. The matrix is then
 * copied pixel by pixel into a black-on-white Bitmap. Blank fields never reach the string, and an
 * encoding failure surfaces as a WriterException to the caller.
 */
package brabevia.gbacard.com.gbacard.utils.contactExchange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a contact into a QR code that phone scanners read as a contact card (MECARD).
 */
public class BarcodeUtil {

    /**
     * Requested width and height in pixels. The writer scales the modules to fit and pads with
     * white border.
     */
    private static final int QR_CODE_SIZE = 500;

    /**
     * Builds the QR code of the contact held in the bundle. The bundle uses the
     * ContactsContract.Intents.Insert keys, with the website under "data1".
     */
    public Bitmap createQRCcode(Context context, Bundle bundle) throws WriterException {
        String meCard = createMeCard(bundle);

        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // Without this hint, non-ASCII names would not be encoded as UTF-8.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        // Throws WriterException when the text is too long to fit in a QR code.
        BitMatrix bitMatrix = new QRCodeWriter().encode(meCard, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);

        // The size is taken from the matrix, not from QR_CODE_SIZE, so the pixel array always
        // matches what the writer produced.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // Row-major order: pixel (x, y) sits at y * width + x. At width 500, pixel (3, 2) is index
        // 1003.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // ARGB_8888 matches the full ARGB int values that Color.BLACK and Color.WHITE put in the
        // array.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * e.g. "MECARD:N:Ann Lee;TEL:555;EMAIL:ann@mail.com;;" - empty values are left out.
     */
    private String createMeCard(Bundle bundle) {
        StringBuilder meCard = new StringBuilder("MECARD:");
        appendField(meCard, "N", bundle.getString(ContactsContract.Intents.Insert.NAME));
        appendField(meCard, "TEL", bundle.getString(ContactsContract.Intents.Insert.PHONE));
        appendField(meCard, "TEL", bundle.getString(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        appendField(meCard, "EMAIL", bundle.getString(ContactsContract.Intents.Insert.EMAIL));
        appendField(meCard, "EMAIL", bundle.getString(ContactsContract.Intents.Insert.SECONDARY_EMAIL));
        appendField(meCard, "ADR", bundle.getString(ContactsContract.Intents.Insert.POSTAL));
        appendField(meCard, "ORG", bundle.getString(ContactsContract.Intents.Insert.COMPANY));
        appendField(meCard, "TITLE", bundle.getString(ContactsContract.Intents.Insert.JOB_TITLE));
        appendField(meCard, "URL", bundle.getString("data1"));
        // Closes the record. After the last field's own ";" this gives the ";;" ending.
        meCard.append(";");
        return meCard.toString();
    }

    private void appendField(StringBuilder meCard, String name, String value) {
        // Blank values add nothing, so a missing phone never produces an empty "TEL:;" entry.
        if (value == null || value.trim().equals("")) {
            return;
        }
        // MECARD values escape backslash, colon and semicolon, and are kept on one line
        String escaped = value.trim().replace("\\", "\\\\").replace(":", "\\:").replace(";", "\\;").replace("\n", " ");
        // For example, the name " Ann;Lee " becomes "N:Ann\;Lee;".
        meCard.append(name).append(":").append(escaped).append(";");
    }
}
