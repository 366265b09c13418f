/*
 * Reads the date and GPS position from an image's EXIF tags into ImageExif, optionally
 * reverse-geocoding that position. It can also write an ImageExif as a single JSON record into a
 * cache file. readExif turns EXIF degree/minute/second rational triples into signed decimal
 * degrees. writeExifToFile creates the folder and file first, then deletes the file when the date
 * or geocode is missing, or otherwise replaces its content with the record. All callers share one
 * static instance and its two date formatters.
 */
package com.template.edit.videoeditor.util;

import android.media.ExifInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.template.util.FileUtil;
import com.template.util.GeocodeUtils;
import com.template.util.StringUtils;
import com.template.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageExifUtils {

    private static ImageExifUtils instance = new ImageExifUtils();

    public static ImageExifUtils getInstance() {
        return instance;
    }

    /**
     * Parses the colon-separated EXIF date form and outputs a dash-separated one. The fixed US
     * locale keeps parsing and digits independent of the device locale. SimpleDateFormat holds
     * parse state, and these formatters are shared by every call on the single instance.
     */
    private SimpleDateFormat exifDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * Returns null when the GPS latitude tag is absent, even if a date exists, and also on any
     * exception. mGeocode is set only when readGeo is true and both coordinates are nonzero.
     */
    public ImageExif readExif(String path, boolean readGeo) {
        try {
            ImageExif exif = new ImageExif();
            ExifInterface exifInterface = new ExifInterface(path);
            exif.mDateTime = formatDateTime(exifInterface.getAttribute(ExifInterface.TAG_DATETIME));
            String latitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            if (latitude == null) {
                return null;
            }
            // The tag is three "numerator/denominator" parts. For example, "40/1,26/1,4632/100"
            // gives 40 + 26/60 + 46.32/3600 ≈ 40.4462. A part that is not a fraction adds nothing,
            // and a triple of any other length leaves the latitude at 0.
            String[] latitudeValue = latitude.split(",");
            if (latitudeValue.length == 3) {
                double coord = 0;
                String[] itemValue = latitudeValue[0].split("/");
                if (itemValue.length == 2) {
                    coord += Double.parseDouble(itemValue[0]) / Double.parseDouble(itemValue[1]);
                }
                itemValue = latitudeValue[1].split("/");
                if (itemValue.length == 2) {
                    coord += Double.parseDouble(itemValue[0]) / Double.parseDouble(itemValue[1]) / 60.0d;
                }
                itemValue = latitudeValue[2].split("/");
                if (itemValue.length == 2) {
                    coord += Double.parseDouble(itemValue[0]) / Double.parseDouble(itemValue[1]) / 3600.0d;
                }
                exif.mLatitude = coord;
                String coordDirection = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                // A southern reference makes the value negative.
                if (StringUtils.equal(coordDirection, "S")) {
                    exif.mLatitude = -exif.mLatitude;
                }
            }
            // Longitude is parsed the same way, and a western reference makes it negative. A
            // missing longitude tag throws on split, and the catch then returns null.
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String[] longitudeValue = longitude.split(",");
            if (longitudeValue.length == 3) {
                double coord = 0;
                String[] itemValue = longitudeValue[0].split("/");
                if (itemValue.length == 2) {
                    coord += Double.parseDouble(itemValue[0]) / Double.parseDouble(itemValue[1]);
                }
                itemValue = longitudeValue[1].split("/");
                if (itemValue.length == 2) {
                    coord += Double.parseDouble(itemValue[0]) / Double.parseDouble(itemValue[1]) / 60.0d;
                }
                itemValue = longitudeValue[2].split("/");
                if (itemValue.length == 2) {
                    coord += Double.parseDouble(itemValue[0]) / Double.parseDouble(itemValue[1]) / 3600.0d;
                }
                exif.mLongitude = coord;
                String coordDirection = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                if (StringUtils.equal(coordDirection, "W")) {
                    exif.mLongitude = -exif.mLongitude;
                }
            }
            // A coordinate of exactly 0, whether at the equator or prime meridian or from an
            // unparsed triple, skips geocoding.
            if (exif.mLatitude != 0 && exif.mLongitude != 0 && readGeo) {
                exif.mGeocode = GeocodeUtils.locationWithGPS(exif.mLatitude, exif.mLongitude);
            }
            MLog.info("InputImageComponent", "readExif success");
            return exif;
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error("InputImageComponent", "readExif fail", e);
            return null;
        }
    }

    /**
     * Returns "" for empty or unparseable input, so mDateTime set by readExif is never null.
     */
    private String formatDateTime(String inputDate) {
        if (TextUtils.isEmpty(inputDate)) {
            return "";
        }
        try {
            Date date = exifDateFormat.parse(inputDate);
            return displayDateFormat.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * createFile gets the folder with a trailing separator because it joins folder and name
     * directly. When information is incomplete, the file just created is deleted again. The record
     * starts with one space, and its type is "video" whenever the name contains ".mp4" anywhere.
     */
    public void writeExifToFile(ImageExif exifInfo, String resPath, String parentPath, String cacheFileName) {
        String path = parentPath + File.separator + cacheFileName;
        createFile(parentPath + File.separator, cacheFileName);
        if (exifInfo == null || exifInfo.mDateTime == null || exifInfo.mGeocode == null) {
            FileUtil.deleteFile(path);
        } else {
            String content = " ";
            String type = "image";
            if (cacheFileName.contains(".mp4")) {
                type = "video";
            }
            content += "{\"type\":\"" + type + "\"";
            // String.valueOf turns a null field into the text null inside the quotes.
            content += ",\"res\":\"" + escapeJson(resPath) + "\"";
            content += ",\"dateTime\": \"" + escapeJson(exifInfo.mDateTime) + "\"";
            content += ",\"country\": \"" + escapeJson(exifInfo.mGeocode.mCountry) + "\"";
            content += ",\"province\": \"" + escapeJson(exifInfo.mGeocode.mProvince) + "\"";
            content += ",\"city\": \"" + escapeJson(exifInfo.mGeocode.mCity) + "\"";
            content += ",\"area\": \"" + escapeJson(exifInfo.mGeocode.mArea) + "\"";
            content += ",\"streets\": \"" + escapeJson(exifInfo.mGeocode.mStreets) + "\"";
            content += "}";
            RandomAccessFile raf = null;
            try {
                File file = new File(path);
                // Deleting and recreating the file means seek(file.length()) lands at 0, so the
                // record replaces old content instead of appending. Mode "rwd" writes content to
                // storage synchronously.
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                file.createNewFile();
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(file.length());
                raf.write(content.getBytes());
            } catch (Exception ex) {
                MLog.error("ImageExifUtils:", "Error on write File:", ex);
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Escapes backslashes and quotes so the value stays a valid JSON string
    private static String escapeJson(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }


    /**
     * Creates only the last folder level. If a parent is also missing, createNewFile throws, the
     * error is logged, and a File is still returned that does not exist on disk.
     */
    public File createFile(String folderPath, String fileName) {
        createDirectory(folderPath);
        File readFile = null;
        try {
            readFile = new File(folderPath + fileName);
            if (!readFile.exists()) {
                readFile.createNewFile();
            }
        } catch (Exception e) {
            MLog.info("ImageExifUtils:", e.getMessage());
        }
        return readFile;
    }

    /**
     * Uses mkdir, not mkdirs, so only one missing level is created, and failures are logged only.
     */
    public static void createDirectory(String folderPath) {
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
        } catch (Exception e) {
            MLog.info("ImageExifUtils:", e.getMessage());
        }
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same order: date, latitude,
     * longitude, geocode. The geocode is read back with GeocodeModel's class loader.
     */
    public static class ImageExif implements Parcelable {
        public String mDateTime;
        public double mLatitude = 0;
        public double mLongitude = 0;
        public GeocodeUtils.GeocodeModel mGeocode;

        public static final Creator<ImageExif> CREATOR = new Creator<ImageExif>() {
            @Override
            public ImageExif createFromParcel(Parcel in) {
                return new ImageExif(in);
            }

            @Override
            public ImageExif[] newArray(int size) {
                return new ImageExif[size];
            }
        };

        protected ImageExif(Parcel in) {
            mDateTime = in.readString();
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
            mGeocode = in.readParcelable(GeocodeUtils.GeocodeModel.class.getClassLoader());
        }

        public ImageExif() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDateTime);
            dest.writeDouble(mLatitude);
            dest.writeDouble(mLongitude);
            dest.writeParcelable(mGeocode, flags);
        }
    }
}
