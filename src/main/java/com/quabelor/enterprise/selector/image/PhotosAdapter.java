/*
 * RecyclerView adapter that shows each TTPhoto as an image thumbnail or as a generic document
 * icon, chosen from the file name extension. Binding first looks for a non-empty local copy under
 * "img/" or "docs/" in the app's downloads folder. If neither exists, it fetches the Base64
 * content through TTCloudApi, writes it into that folder, and fills the cell if the cell still
 * shows the same position. Clicking an image opens a media dialog whose delete action, when
 * enabled, marks the entity deleted, starts a sync, and removes the row and the local file;
 * clicking any other file opens it as a document.
 */
package com.quabelor.enterprise.selector.image;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.PictureUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.api.TTEVolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.utils.DownloadsUtilKt;
import com.quabelor.enterprise.utils.TTEUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "PhotosAdapter";
    /**
     * Set by the caller; it decides only whether the dialog's delete action does anything.
     */
    private boolean isDeleteEnabled;

    public PhotosAdapter(AppCompatActivity activity, List<TTPhoto> list, boolean isDeleteEnabled) {
        super(activity, list);
        this.isDeleteEnabled = isDeleteEnabled;
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell baseRecyclerCell, int position) {

        PhotoCell holder = (PhotoCell) baseRecyclerCell;

        TTPhoto currentItem = (TTPhoto) filteredList.get(position).getObject();
        holder.setTitle(currentItem.getPhotoName());
        // Both folders are checked because images and documents are stored in different subfolders
        // under the same name.
        File file = DownloadsUtilKt.getFileFromDownloadsAppFolder(currentItem.getPhotoName(), "img/");
        File file1 = DownloadsUtilKt.getFileFromDownloadsAppFolder(currentItem.getPhotoName(), "docs/");

        // Decided from the name alone, so this one value picks the thumbnail path here and the
        // save folder and MIME type in the download callback.
        Boolean isImageFile = TTEUtil.isFileNameExtensionImageExtension(currentItem.getPhotoName());

        if (isFileExistsAndNotEmpty(file) || isFileExistsAndNotEmpty(file1)) {
            if (isImageFile) {
                PictureUtil.loadPicture(file, context, holder.photoImageView);
            } else {
                holder.photoImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.document));
            }
        } else {
            // not cached locally yet: download and store it in the app's downloads folder
            TTCloudApi.getInstance().loadPhoto(currentItem.getId(), currentItem.getUniqueIdentifier(), new TTEVolleyResponseJsonObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // Both "data" and "photoName" must be non-null, but only "data" is used:
                    // Base64 content written into a new file. Images go to "img/" as image/jpeg,
                    // everything else to "docs/" with the type of its extension (unknown ones as
                    // application/octet-stream). These are the same folders checked before
                    // downloading.
                    if (!response.isNull("data") && !response.isNull("photoName")) {
                        try {
                            Uri uri = null;
                            if (isImageFile) {
                                uri = DownloadsUtilKt.createFileInDownloadsAppFolder(context, currentItem.getPhotoName(), "image/jpeg", "img/");
                            } else {
                                // The extension is everything after the last '.', in lower case:
                                // "Report.PDF" gives "pdf". A name with no dot makes lastIndexOf
                                // return -1, so the whole name is used.
                                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(currentItem.getPhotoName().substring(currentItem.getPhotoName().lastIndexOf('.') + 1).toLowerCase());
                                uri = DownloadsUtilKt.createFileInDownloadsAppFolder(context, currentItem.getPhotoName(), type != null ? type : "application/octet-stream", "docs/");
                            }
                            DownloadsUtilKt.loadBase64ToUri(response.getString("data"), uri, context);
                            // The holder may have been recycled for another row while the download
                            // ran; the file is still saved, but the view is updated only if the
                            // holder still shows this position.
                            if (holder.getAdapterPosition() != position) return;
                            if(!isImageFile){
                                holder.photoImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.document));
                            } else {
                                PictureUtil.loadPicture(uri, context, holder.photoImageView);
                            }
                        } catch (JSONException e) {
                            // A JSON failure is only printed; the cell keeps whatever it showed
                            // before.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    TTLog.d(TAG, "FLOW_LD_ loadPicture: onError: " + error);
                }
            });
        }
    }

    private Boolean isFileExistsAndNotEmpty(File file) {
        // True only for a non-null file that exists and is longer than zero bytes, so a zero-byte
        // file counts as missing and is downloaded again.
        return !(file == null || !file.exists() || file.length() <= 0);
    }

    @Override
    public void onClick(View view, Object object, int position) {
        TTPhoto masterSlaveModel = (TTPhoto) object;
        try {
            if (TTEUtil.isFileNameExtensionImageExtension(masterSlaveModel.getPhotoName())) {
                File file = DownloadsUtilKt.getFileFromDownloadsAppFolder(masterSlaveModel.getPhotoName(), "img/");
                // The dialog's negative action carries the delete label; deletion runs only for
                // that action and only when isDeleteEnabled is true.
                DialogUtil.openMediaDialog(-1, activity, activity.getLayoutInflater(), file, R.string.photo, R.string.delete, R.drawable.camera_white, which -> {
                    if (which == DialogUtil.DIALOG_ACTION_NO && isDeleteEnabled) {
                        // Order: mark the entity deleted in the local DAO, start a sync, then drop
                        // the row at the clicked position and the cached image file.
                        TTDAO.getInstance().markCloudEntityDeleted(masterSlaveModel);
                        TTSyncManager.getInstance().sync();
                        filteredList.remove(position);
                        if (file.exists()) {
                            file.delete();
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                TTEUtil.openDocumentIntent(activity, masterSlaveModel.getPhotoName(), "docs/");
            }
        } catch (Exception e) {
            TTLog.d(TAG, "FLOW_LD_ catch: " + e);
            e.printStackTrace();
        }
    }

    class PhotoCell extends BaseRecyclerCell {
        ImageView photoImageView;

        public PhotoCell(View view) {
            super(view);
            photoImageView = view.findViewById(R.id.photo_image_view);
        }
    }

    /**
     * Replaces the contents of both lists with newList and redraws every row.
     */
    public void addNewList(List<TTPhoto> newList) {
        fullList.clear();
        filteredList.clear();
        fullList.addAll(newList);
        filteredList.addAll(newList);
        notifyDataSetChanged();
    }
}
