/*
 * Holds one photo record linked to an expense, a time entry or another referenced entity, plus the
 * state a cloud sync needs: a unique identifier, timestamps, dirty and deleted flags and a remote
 * ID. Constructors fill different subsets of fields, and the two that take an id chain to the
 * eleven-argument constructor before adding the rest. Before a first upload, prepareForCloudSync
 * or its timer variant assigns a random UUID and creation times and marks the record dirty.
 * dictionaryForJSON then builds the upload payload, embedding the image as a shrunken Base64 JPEG,
 * and updateSyncTimestamp clears the dirty state after a sync.
 */
package com.quabelor.enterprise.db.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;
import com.quabelor.enterprise.utils.DownloadsUtilKt;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class TTPhoto
    implements SelectableElement, TTEntityCloudSyncable, Cloneable {

  private static final String TAG = "TTPhoto";
  private static final long serialVersionUID = 1909982465309368418L;
  private Uri photoUri;
  private String photoName;
  private String photoNote;
  /**
   * Not written by dictionaryForJSON or shortDescription; it is reached only through its getter
   * and setter.
   */
  private String data;
  private String photoPath;
  private String photoField1;
  private String photoField2;

  private String expenseUniqueIdentifier;
  private String timeEntryUniqueIdentifier;
  private String referenceUniqueIdentifier;

  private Date insertTimestamp;
  private Date createdAt;
  private Date updatedAt;
  private long id;

  // Sync support variables
  private String uniqueIdentifier;
  private Date syncTimestamp;
  private boolean syncDeleted;
  private boolean syncDirty;
  /**
   * Kept as a plain string; dictionaryForJSON sends it as stored and updateSyncTimestamp resets it
   * to an empty string.
   */
  private String syncPropertyUpdatedAtDict;
  /**
   * Marked transient, so Java serialization leaves it out; updateSyncTimestamp sets it to true
   * right after clearing syncDirty.
   */
  private transient boolean dirtyProhibit;
  private String syncRemoteID;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getPhotoName() {
    return photoName;
  }

  public void setPhotoName(String photoName) {
    this.photoName = photoName;
  }

  public String getPhotoPath() {
    return photoPath;
  }

  public void setPhotoPath(String photoPath) {
    this.photoPath = photoPath;
  }

  public String getPhotoNote() {
    return photoNote;
  }

  @Override
  public String getSelectableId() {
    return null;
  }

  public void setPhotoNote(String photoNote) {
    this.photoNote = photoNote;
  }

  public String getPhotoField1() {
    return photoField1;
  }

  public void setPhotoField1(String photoField1) {
    this.photoField1 = photoField1;
  }

  public String getPhotoField2() {
    return photoField2;
  }

  public void setPhotoField2(String photoField2) {
    this.photoField2 = photoField2;
  }

  public String getExpenseUniqueIdentifier() {
    return expenseUniqueIdentifier;
  }

  public void setExpenseUniqueIdentifier(String expenseUniqueIdentifier) {
    this.expenseUniqueIdentifier = expenseUniqueIdentifier;
  }

  public String getTimeEntryUniqueIdentifier() {
    return timeEntryUniqueIdentifier;
  }

  public void setTimeEntryUniqueIdentifier(String timeEntryUniqueIdentifier) {
    this.timeEntryUniqueIdentifier = timeEntryUniqueIdentifier;
  }

  public String getReferenceUniqueIdentifier() {
    return referenceUniqueIdentifier;
  }

  public void setReferenceUniqueIdentifier(String referenceUniqueIdentifier) {
    this.referenceUniqueIdentifier = referenceUniqueIdentifier;
  }

  public Date getInsertTimestamp() {
    return insertTimestamp;
  }

  public void setInsertTimestamp(Date insertTimestamp) {
    this.insertTimestamp = insertTimestamp;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  @Override
  public Date getUpdatedAt() {
    return updatedAt;
  }

  @Override
  public void setUpdatedAt(Date updatedAt) {
    this.updatedAt = updatedAt;
  }


// --- Sync support ------------------------------------------------------------------------------

  @Override
  public String getUniqueIdentifier() {
    return uniqueIdentifier;
  }

  @Override
  public void setUniqueIdentifier(String uniqueIdentifier) {
    this.uniqueIdentifier = uniqueIdentifier;
  }

  @Override
  public Date getSyncTimestamp() {
    return syncTimestamp;
  }

  public void setSyncTimestamp(Date syncTimestamp) {
    this.syncTimestamp = syncTimestamp;
  }

  public boolean isSyncDeleted() {
    return syncDeleted;
  }

  @Override
  public void setSyncDeleted(boolean syncDeleted) {
    this.syncDeleted = syncDeleted;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  @Override
  public boolean isSyncDirty() {
    return syncDirty;
  }

  @Override
  public void setSyncDirty(boolean syncDirty) {
    this.syncDirty = syncDirty;
  }

  @Override
  public String getSyncPropertyUpdatedAtDict() {
    return syncPropertyUpdatedAtDict;
  }

  public void setSyncPropertyUpdatedAtDict(String syncPropertyUpdatedAtDict) {
    this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
  }

  public String getSyncRemoteID() {
    return syncRemoteID;
  }

  public void setSyncRemoteID(String syncRemoteID) {
    this.syncRemoteID = syncRemoteID;
  }

  @Override
  public boolean isDirtyProhibit() {
    return dirtyProhibit;
  }

  @Override
  public void setDirtyProhibit(boolean dirtyProhibit) {
    this.dirtyProhibit = dirtyProhibit;
  }


  public TTPhoto() {
  }

  /**
   * Links the photo through referenceUniqueIdentifier, the same field that
   * prepareForCloudSyncWithTimerUuid fills.
   */
  public TTPhoto(String photoName, String photoPath, String timeUuid) {
    this.photoName = photoName;
    this.photoPath = photoPath;
    this.referenceUniqueIdentifier = timeUuid;
  }

  /**
   * Sets the path to an empty string instead of leaving it null, so dictionaryForJSON still writes
   * a photoPath key for it.
   */
  public TTPhoto(String _photoName) {
    photoName = _photoName;
    photoPath = "";
  }

  public TTPhoto(String _photoName, String _photoPath) {
    photoName = _photoName;
    photoPath = _photoPath;
  }

  public TTPhoto(String _photoName, String _photoPath, String timEntryUuid,
      boolean fd) {
    photoName = _photoName;
    photoPath = _photoPath;
    this.timeEntryUniqueIdentifier = timEntryUuid;
  }

  public TTPhoto(String photoName, String photoPath, String timeUuid, String note) {
    this.photoName = photoName;
    this.photoNote = note;
    this.photoPath = photoPath;
    this.referenceUniqueIdentifier = timeUuid;
  }

  /**
   * Boolean.TRUE.equals treats a null dirty argument as false, where unboxing it would throw.
   */
  public TTPhoto(String _photoName, String _photoPath, String exUuid, String photonote, Boolean dirty) {
    photoName = _photoName;
    photoPath = _photoPath;
    this.expenseUniqueIdentifier = exUuid;
    this.photoNote = photonote;
    this.syncDirty = Boolean.TRUE.equals(dirty);
  }

  public TTPhoto(long id, String photoName, String photoPath, String photoNote, String photoField1,
      String photoField2, String expenseUniqueIdentifier,
      String timeEntryUniqueIdentifier, String referenceUniqueIdentifier,
      Date insertTimestamp, Date createdAt, Date updatedAt
  ) {
    // this(...) must be the first statement, so the shared fields are set by the other constructor
    // and id is assigned afterwards.
    this(photoName, photoPath, photoNote, photoField1, photoField2,
        expenseUniqueIdentifier, timeEntryUniqueIdentifier, referenceUniqueIdentifier,
        insertTimestamp, createdAt, updatedAt);
    this.id = id;
  }

  public TTPhoto(String photoName, String photoPath, String photoNote, String photoField1,
      String photoField2, String expenseUniqueIdentifier,
      String timeEntryUniqueIdentifier, String referenceUniqueIdentifier,
      Date insertTimestamp, Date createdAt, Date updatedAt) {
    this.photoName = photoName;
    this.photoPath = photoPath;
    this.photoNote = photoNote;
    this.photoField1 = photoField1;
    this.photoField2 = photoField2;
    this.expenseUniqueIdentifier = expenseUniqueIdentifier;
    this.timeEntryUniqueIdentifier = timeEntryUniqueIdentifier;
    this.referenceUniqueIdentifier = referenceUniqueIdentifier;

    this.insertTimestamp = insertTimestamp;

    this.createdAt = createdAt;
    this.updatedAt = updatedAt;

  }

  public TTPhoto(long id, String photoName, String photoPath, String photoNote, String photoField1,
      String photoField2, String expenseUniqueIdentifier,
      String timeEntryUniqueIdentifier, String referenceUniqueIdentifier,
      Date insertTimestamp, Date createdAt, Date updatedAt, String uniqueIdentifier,
      Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID
  ) {
    // Sets the eleven shared fields through the other constructor, then adds id and every sync
    // field, including syncRemoteID, which no other constructor takes.
    this(photoName, photoPath, photoNote, photoField1, photoField2,
        expenseUniqueIdentifier, timeEntryUniqueIdentifier, referenceUniqueIdentifier,
        insertTimestamp, createdAt, updatedAt);
    this.id = id;
    this.uniqueIdentifier = uniqueIdentifier;
    this.syncTimestamp = syncTimestamp;
    this.syncDeleted = syncDeleted;
    this.syncDirty = syncDirty;
    this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
    this.syncRemoteID = syncRemoteID;
  }

  @Override
  public void updateSyncTimestamp(Date syncTimestamp) {
    TTLog.i(TAG, "updateSyncTimestamp: " + syncTimestamp);
    this.syncTimestamp = syncTimestamp;
    this.syncPropertyUpdatedAtDict = "";
    this.syncDirty = false;
    this.dirtyProhibit = true;
  }

  @Override
  public String shortDescription() {
    // Includes only the expense link among the three links and leaves out the note, the two extra
    // fields and syncDirty; toString returns this same text.
    return "TTPhoto{" +
        "photoName=" + photoName +
        ", expenseUuid=" + expenseUniqueIdentifier +
        ", photoPath=" + photoPath +
        ", id=" + id +
        ", createdAt=" + createdAt +
        ", updatedAt=" + updatedAt +
        ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
        ", syncTimestamp=" + syncTimestamp +
        ", syncDeleted=" + syncDeleted +
        '}';
  }

  @Override
  public String toString() {
    return shortDescription();
  }

  @Override
  public String getTitle() {
    return photoName;
  }

  @Override
  public Object getObject() {
    return this;
  }

  @Override
  public String getSearchableString(Context context) {
    return null;
  }

  @Override
  public BaseRecyclerItemViewType getGroup() {
    return BaseRecyclerItemViewType.SELECTABLE;
  }

  @Override
  public String getTitleLong() {
    return null;
  }

  @Override
  public String getFilterValuePrevious() {
    return null;
  }

  @Override
  public String getFilterValueAfter() {
    return null;
  }

  @Override
  public boolean isSelected() {
    return false;
  }

  @Override
  public void setSelected(boolean selected) {

  }


  @SuppressLint("SimpleDateFormat")
  @Override
  public JSONObject dictionaryForJSON() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    JSONObject o = new JSONObject();
    try {

      o.put("photoName", photoName);
      o.put("photoPath", photoPath);
      o.put("photoNote", photoNote);
      o.put("photoField1", photoField1);
      o.put("photoField2", photoField2);
      o.put("expenseUniqueIdentifier", expenseUniqueIdentifier);
      o.put("timeEntryUniqueIdentifier", timeEntryUniqueIdentifier);
      o.put("referenceUniqueIdentifier", referenceUniqueIdentifier);

      o.put("uniqueIdentifier", uniqueIdentifier);
      o.put("syncDeleted", syncDeleted);
      o.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);

      // The image data comes from the file named by photoName, not photoPath; an unreadable or
      // missing image gives an empty string here.
      o.put("photoData", convertToBase64(photoName));
    } catch (JSONException e) {
      // A JSONException is only printed, so the caller gets whatever keys were added before it.
      e.printStackTrace();
    }

    return o;
  }


  /**
   * Finds the file named by the argument in the app's downloads folder under "img/", decodes it,
   * scales it so its longer side is 800 pixels, and returns it as JPEG at quality 50 in Base64.
   * Every failure path returns the empty string set first.
   */
  public String convertToBase64(String photoPath1) {
    String encodedImage = "";
    try {

      String pathOfImage = photoPath1;
      // BitmapFactory.decodeFile returns null rather than throwing when the file is missing or not
      // an image, which the next check handles.
      Bitmap bm = BitmapFactory.decodeFile(
          DownloadsUtilKt.getFileFromDownloadsAppFolder(pathOfImage, "img/").getPath()
      );

      if (bm != null) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The resize happens before compression, so the payload size depends mainly on the
        // 800-pixel bound, not the source resolution.
        bm = getResizedBitmap(bm, 800);
        bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        baos.close();
        // Base64.DEFAULT inserts line breaks into the output, and the server side receives them as
        // part of the string.
        encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        TTLog.e(TAG, "FLOW_LP_ convertToBase64: : " + encodedImage);

      }

    } catch (Exception e) {
      e.printStackTrace();
      TTLog.e(TAG, "FLOW_LP_ convertToBase64: catch: " + e.toString());
    }

    return encodedImage;
  }

  /**
   * Scales so the longer side equals maxSize and keeps the aspect ratio, enlarging small images
   * too. Example with maxSize 800: 1600x1200 has ratio 1.333, giving 800x600; 1200x1600 has ratio
   * 0.75, giving 600x800; 400x300 becomes 800x600.
   */
  public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
    int width = image.getWidth();
    int height = image.getHeight();

    float bitmapRatio = (float) width / (float) height;
    // The test is strictly greater than 1, so a square image takes the else branch and becomes
    // maxSize by maxSize.
    if (bitmapRatio > 1) {
      width = maxSize;
      // The cast truncates, so 800 / 1.5 = 533.33 becomes 533.
      height = (int) (width / bitmapRatio);
    } else {
      height = maxSize;
      width = (int) (height * bitmapRatio);
    }
    return Bitmap.createScaledBitmap(image, width, height, true);
  }

  @Override
  public void prepareForCloudSync() {
    if (TextUtils.isEmpty(uniqueIdentifier)) {
      uniqueIdentifier = UUID.randomUUID().toString();
      DateTime now = new DateTime(DateTimeZone.UTC);
      createdAt = now.toDate();
      // A separate Date with the same millisecond value, so changing updatedAt later cannot alter
      // createdAt.
      updatedAt = new Date(createdAt.getTime());
      syncTimestamp = null;
      syncDirty = true;
    }
  }

  public void prepareForCloudSyncWithTimerUuid(String timerUuid) {
    // Needs both an empty identifier and a non-null timerUuid; with a null timerUuid nothing
    // happens, so the record stays unprepared and unlinked. Otherwise it does the same as
    // prepareForCloudSync and also links the timer through referenceUniqueIdentifier.
    if (TextUtils.isEmpty(uniqueIdentifier) && timerUuid !=null  ) {
      uniqueIdentifier = UUID.randomUUID().toString();
      referenceUniqueIdentifier = timerUuid;
      DateTime now = new DateTime(DateTimeZone.UTC);
      createdAt = now.toDate();
      updatedAt = new Date(createdAt.getTime());
      syncTimestamp = null;
      syncDirty = true;
    }
  }
}
