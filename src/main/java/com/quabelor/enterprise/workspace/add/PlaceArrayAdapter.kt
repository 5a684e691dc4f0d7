/*
 * Supplies address suggestions to an autocomplete field by querying the Places API as the user
 * types. The filter's performFiltering runs on a worker thread and calls getAutocomplete, which
 * blocks on the Places task for up to TASK_AWAIT seconds. Each prediction becomes a
 * PlacesDataModel holding its place id and full text. publishResults then replaces resultList,
 * which getCount, getItem and getView all read, and notifies the attached view. Rows are inflated
 * from resource and reuse a ViewHolder kept in the row's tag.
 */
package com.quabelor.enterprise.workspace.add

import android.content.Context
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.quabelor.enterprise.R

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class PlaceArrayAdapter(var activity: AppCompatActivity, context: Context, val resource: Int, val mPlacesClient: PlacesClient) : ArrayAdapter<PlacesDataModel>(context, resource), Filterable {
    private var mContext: Context = context
    /**
     * Replaced as a whole by publishResults, never edited in place; it starts empty, so the count
     * is 0 until the first filter pass completes.
     */
    private var resultList: ArrayList<PlacesDataModel> = ArrayList()
    private var mActivity: AppCompatActivity = activity

    override fun getCount(): Int {
        return if (resultList.isEmpty()) 0 else resultList.size
    }

    override fun getItem(position: Int): PlacesDataModel? {
        // Returns null only when the list is empty; otherwise position must lie below getCount or
        // the list lookup throws.
        return if (resultList.isEmpty()) null else resultList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        // With no recyclable row, a new one is inflated without attaching it, since the parent
        // list view attaches it; the TextView is cached in the tag so later binds skip
        // findViewById.
        val mRowView = if (convertView == null) {
            viewHolder = ViewHolder()
            val root = LayoutInflater.from(context)
            val view = root.inflate(resource, parent, false)
            viewHolder.description = view.findViewById<View>(R.id.searchFullText) as TextView
            view.tag = viewHolder
            view
        } else {
            // Recycled rows are assumed to come from this adapter, because their tag is cast
            // straight to ViewHolder.
            viewHolder = convertView.tag as ViewHolder
            convertView
        }
        bindView(viewHolder, resultList, position)
        return mRowView
    }

    private fun bindView(viewHolder: ViewHolder, place: ArrayList<PlacesDataModel>, position: Int) {
        if (place.isNullOrEmpty()) return
        viewHolder.description?.text = place.get(position).text
    }


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {


                // When values is null, as after a null constraint, the safe cast yields null and
                // resultList keeps its previous entries.
                @Suppress("UNCHECKED_CAST")
                (results?.values as? ArrayList<PlacesDataModel>)?.let { resultList = it }
                if (results != null && results.count > 0){
                    activity.runOnUiThread {
                        notifyDataSetChanged()
                    }
                }else{
                    notifyDataSetInvalidated()
                }


            }

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                if (constraint != null) {
                    val newList = ArrayList<PlacesDataModel>()
                    // A blocking network call is tolerable here only because the filter runs this
                    // method off the main thread.
                    val autoCompletePrediction = getAutocomplete(mPlacesClient, constraint.toString())
                    for (i in autoCompletePrediction.indices) {
                        val prediction = autoCompletePrediction[i];
                        // The bold span marks the matched text, but toString drops spans, so only
                        // plain text is stored.
                        newList.add(PlacesDataModel(prediction.placeId, prediction.getFullText(StyleSpan(Typeface.BOLD)).toString()))
                    }
                    filterResults.values = newList
                    filterResults.count = newList.size
                }
                return filterResults
            }
        }
    }


    fun getAutocomplete(mPlacesClient: PlacesClient, constraint: CharSequence): List<AutocompletePrediction> {
        var response: FindAutocompletePredictionsResponse? = null
        var autocompletePrediction: List<AutocompletePrediction> = emptyList()
        // A fresh token is made on every call, so each typed query is sent as its own session.
        val token = AutocompleteSessionToken.newInstance()
        val request = FindAutocompletePredictionsRequest.builder()
            .setTypeFilter(TypeFilter.ADDRESS)
            .setSessionToken(token)
            .setQuery(constraint.toString())
            .build()
        val autocompletePredictions = mPlacesClient.findAutocompletePredictions(request)
        // Block the filtering thread until the predictions arrive or the wait times out
        try {
            // Failures, interruption and timeout are only printed; the isSuccessful check below
            // then decides, so any of them returns an empty list.
            Tasks.await(autocompletePredictions, TASK_AWAIT, TimeUnit.SECONDS)
        } catch (execution: ExecutionException) {
            execution.printStackTrace()
        } catch (interrupted: InterruptedException) {
            interrupted.printStackTrace()
        } catch (timeOut: TimeoutException) {
            timeOut.printStackTrace()
        }

        if (autocompletePredictions.isSuccessful) {
             response = autocompletePredictions.result
            response?.let {
               autocompletePrediction = it.autocompletePredictions
            }
        }

        return autocompletePrediction
    }


    companion object {

        /**
         * Seconds, passed with TimeUnit.SECONDS to Tasks.await.
         */
        const val TASK_AWAIT = 120L
    }


    /**
     * Caches the row's searchFullText view between getView calls.
     */
    internal class ViewHolder {
        var description: TextView? = null
    }


}
