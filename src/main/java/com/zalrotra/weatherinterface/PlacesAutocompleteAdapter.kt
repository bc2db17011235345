package com.zalrotra.weatherinterface

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

/**
 * The place suggestions of the autocomplete field: the predictions Places finds for the typed
 * text, asked for in the field's session.
 */
class PlacesAutocompleteAdapter(
    activity: Activity,
    private val sessionToken: AutocompleteSessionToken,
    private val placesClient: PlacesClient
) : ArrayAdapter<AutocompletePrediction>(activity, android.R.layout.simple_dropdown_item_1line), Filterable {

    /**
     * Replaced whole on each publish; getCount and getItem read this list, not the adapter's own.
     */
    private var predictions: List<AutocompletePrediction> = emptyList()

    override fun getCount(): Int = predictions.size

    override fun getItem(position: Int): AutocompletePrediction? = predictions.getOrNull(position)

    fun getPrediction(position: Int): AutocompletePrediction? = getItem(position)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        // getFullText(null) gives the text without style spans.
        view.text = predictions[position].getFullText(null)
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        // Runs on the Filter's worker thread, where blocking Tasks.await is allowed; on the main
        // thread it throws.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // A null constraint gives an empty result with count 0.
            if (constraint != null) {
                val request = FindAutocompletePredictionsRequest.builder()
                    .setSessionToken(sessionToken)
                    .setQuery(constraint.toString())
                    .build()
                val found = try {
                    Tasks.await(placesClient.findAutocompletePredictions(request)).autocompletePredictions
                } catch (e: Exception) {
                    emptyList<AutocompletePrediction>()
                }
                results.values = found
                results.count = found.size
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Null or foreign results read as no predictions.
            predictions = results?.values as? List<AutocompletePrediction> ?: emptyList()
            // Invalidating when empty hides the dropdown.
            if (predictions.isNotEmpty()) notifyDataSetChanged() else notifyDataSetInvalidated()
        }

        // Picking a suggestion puts its full text into the field.
        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? AutocompletePrediction)?.getFullText(null) ?: super.convertResultToString(resultValue)
    }
}
