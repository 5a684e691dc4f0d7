/*
 * RecyclerView adapter that shows each TTPhoto as a loaded image, a generic document icon, or an
 * image fetched from TTCloudApi when the local file is missing. The fetched data is saved into the
 * app image directory, but only after the server-supplied name is confirmed to resolve inside it.
 * Tapping an image opens a media dialog whose delete action marks the photo deleted, triggers a
 * sync and drops the row and its local file. Tapping a non-image opens it through a document
 * intent. Rows live in the base adapter's fullList and filteredList, whose entries yield TTPhoto
 * from getObject.
 */
package com.quabelor.enterprise.selector.images;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.comp.uitableview.adapter.BaseRecyclerAdapter;
import com.quabelor.comp.uitableview.adapter.BaseRecyclerCell;
import com.quabelor.enterprise.R;
import com.quabelor.core.comp.api.VolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.utils.DialogUtil;
import com.quabelor.enterprise.utils.PictureUtil;
import com.quabelor.enterprise.utils.TTEUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "PhotosAdapter";
    /**
     * Fixed at construction and passed to the media dialog to decide whether delete is offered.
     */
    private boolean isDeleteEnabled;

    public PhotosAdapter(AppCompatActivity activity, List<TTPhoto> list, boolean isDeleteEnabled) {
        super(activity, list, false);
        this.isDeleteEnabled = isDeleteEnabled;
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.table_cell_photo, parent, false);
        return new PhotoCell(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        PhotoCell photoCell = ((PhotoCell) holder);
        final TTPhoto photo = (TTPhoto) filteredList.get(position).getObject();

        photoCell.setTitle(photo.getPhotoName());
        // Tagging the view with its photo lets the asynchronous download check whether the cell
        // still shows this photo when the response arrives.
        photoCell.photoImageView.setTag(photo);

        File imgFile = new File(PictureUtil.appImgDirectory, photo.getPhotoName());

        // There are three cases. "a.jpg" with a non-empty local file is loaded directly.
        // "scan.pdf" gets the document icon. "a.jpg" with a missing or zero-length file is
        // downloaded.
        if (TTEUtil.isFileNameExtensionImageExtension(photo.getPhotoName()) && imgFile.exists() && imgFile.length() > 0) {
            TTLog.d(TAG, "FLOW_loadPicture: photoPath: " + photo.getPhotoPath());
            PictureUtil.loadPicture(imgFile, context, ((PhotoCell) holder).photoImageView);
        } else if (!TTEUtil.isFileNameExtensionImageExtension(photo.getPhotoName())) {
            ((PhotoCell) holder).photoImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.document));
        } else {

            TTCloudApi.getInstance().loadPhoto(photo.getId(), photo.getUniqueIdentifier(), new VolleyResponseJsonObjectListener() {
                @Override
                public void onError(String errorMessage) {
                    TTLog.d(TAG, "FLOW_loadPicture: onError: "+errorMessage);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Both "data" and "photoName" must be present and non-null; a response lacking
                    // either is silently ignored.
                    if (!response.isNull("data") && !response.isNull("photoName")) {
                        try {
                            String photoName = response.getString("photoName");
                            // Canonical-path checking rejects names that escape the image
                            // directory. For example, "../x.jpg" resolves outside the base and is
                            // skipped, while "sub/../p.jpg" resolves to base/p.jpg and is
                            // accepted.
                            if (!isInImageDirectory(photoName)) {
                                TTLog.d(TAG, "FLOW_loadPicture: invalid photoName: " + photoName);
                                return;
                            }
                            // The saved file is named by the server's photoName, not by the
                            // photo's own name.
                            File imgFile = PictureUtil.createNewFileOrReturnExisting(photoName, null);
                            PictureUtil.loadBase64ToFIle(response.getString("data"), imgFile);
                            // Identity comparison on the tag skips display when the cell has been
                            // rebound to another photo, though the file is still written.
                            if (photoCell.photoImageView.getTag() == photo) {
                                PictureUtil.loadPicture(imgFile, context, photoCell.photoImageView);
                            }

                        } catch (JSONException e) {
                            // JSON failures are only printed, leaving the cell as it was.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v, final Object obj, final int position) {
        final TTPhoto photo = (TTPhoto) obj;

        try{
            File image = new File(PictureUtil.appImgDirectory, photo.getPhotoName());
            String photoPath = image.getAbsolutePath();
            TTLog.e(TAG, "FLOW_PROJECT_DOC_ photoPath: "+photoPath+" file: "+image);

            if (TTEUtil.isFileNameExtensionImageExtension(photo.getPhotoName())) {
                // -1 and the string and drawable ids configure the dialog. The callback reports 0
                // when delete is pressed, and delete is shown only if isDeleteEnabled.
                DialogUtil.openMediaDialog(-1, activity,
                        activity.getLayoutInflater(), photoPath,
                        R.string.photo, R.string.delete, R.drawable.camera_white, isDeleteEnabled, action -> {
                            // action 0: delete pressed
                            if (action == 0) {
                                // The photo is marked deleted and the sync is started before the
                                // row and the file are removed locally.
                                TTDAO.getInstance().markCloudEntityDeleted(photo);
                                TTSyncManager.getInstance().sync();

                                // The position is the one captured at click time. Only
                                // filteredList is changed, so fullList still holds the photo until
                                // addNewList replaces both.
                                filteredList.remove(position);
                                File imgFile = new  File(photo.getPhotoPath());
                                if(imgFile.exists()){
                                    imgFile.delete();
                                }
                                notifyDataSetChanged();
                            }
                        });
            } else {
                TTEUtil.openDocumentIntent(activity, image);
            }
        } catch (Exception e) {
            // Any exception from opening the dialog or the document is only printed, and the list
            // is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." segments before comparing. Appending the separator stops a
     * sibling such as "images2" matching base "images", and a name resolving to the base itself
     * also fails. An IOException counts as outside.
     */
    private static boolean isInImageDirectory(String fileName) {
        try {
            File base = new File(String.valueOf(PictureUtil.appImgDirectory)).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both lists get the same content, so any earlier filtering is cleared.
     */
    public void addNewList(List<TTPhoto> list) {
        this.fullList.clear();
        this.filteredList.clear();
        this.fullList.addAll(list);
        this.filteredList.addAll(list);
        notifyDataSetChanged();
    }

    class PhotoCell extends BaseRecyclerCell {
        ImageView photoImageView;

        public PhotoCell(View view) {
            super(view);
            // The image view is looked up once per holder and reused on every bind.
            photoImageView = (ImageView) view.findViewById(R.id.photo_image_view);
        }

    }
}
