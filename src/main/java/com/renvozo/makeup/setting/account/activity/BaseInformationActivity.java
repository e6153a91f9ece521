package com.renvozo.makeup.setting.account.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.setting.account.countrycode.CropPathHelper;
import com.renvozo.makeup.util.CityCodeLoader;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Base of the profile screens: picks the avatar (a photo, cut to a square and written to a crop
 * file, then reported as request 257), the birthday (shown as yyyy-MM-dd in birthdayText) and the
 * place (a country of the city-code table, reported to {@link #onPlaceSelected}).
 */
public abstract class BaseInformationActivity extends MTBaseActivity {

    /** Request of the crop result that subclasses handle; the file is CropPathHelper.currentCropPath. */
    protected static final int REQUEST_CROP = 257;
    private static final int REQUEST_PICK = 256;
    private static final int AVATAR_SIZE = 640;

    protected TextView birthdayText;
    protected TextView locationText;
    protected boolean overseas;
    protected DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public abstract void onPlaceSelected(AccountSdkPlace place);

    protected void openAvatarChooser() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            Debug.logException(e);
        }
    }

    /** Cuts the middle square of the picked photo, scaled to AVATAR_SIZE, into a new crop file. */
    private boolean writeCrop(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                return false;
            }
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                    (source.getHeight() - side) / 2, side, side);
            Bitmap scaled = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
            FileOutputStream out = new FileOutputStream(CropPathHelper.createCropImagePath());
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (Exception e) {
            Debug.logException(e);
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (!writeCrop(data.getData())) {
                CropPathHelper.currentCropPath = null;
            }
            onActivityResult(REQUEST_CROP, RESULT_OK, null);
        }
    }

    protected void openBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                birthdayText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** The city-code table of the locale's region, as CityCodeLoader chooses it. */
    private static String cityCodeFile() {
        String country = Locale.getDefault().getCountry();
        if ("CN".equalsIgnoreCase(country)) {
            return "CityCode_CN";
        } else if ("TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country)) {
            return "CityCode_TW";
        }
        return "CityCode_EN";
    }

    protected void openLocationPicker() {
        final List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            JSONObject table = new JSONObject(new String(CityCodeLoader.readBytes(getAssets().open(cityCodeFile())), "UTF-8"));
            Iterator<String> keys = table.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ids.add(Integer.parseInt(key));
                names.add(table.getJSONObject(key).optString("country"));
            }
        } catch (Exception e) {
            Debug.logException(e);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.perfect_information_location)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountSdkPlace place = new AccountSdkPlace(ids.get(which), -1, -1);
                        CityCodeLoader.fillPlaceNames(BaseInformationActivity.this, place);
                        onPlaceSelected(place);
                    }
                }).show();
    }
}
