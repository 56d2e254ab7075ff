/*
 * Shows livestock categories as tappable rows with a name and a picture, and can translate all the
 * names at once. Tapping a row navigates to the category's product screen, passing the category id
 * as "id". startTranslation joins every name into one HTML string and startNetworkTranslation
 * sends it in a single GET request. A successful reply is split back into one name per category,
 * saved in offlineManager with its language, then written into the list by displayTranslation. On
 * a network error the saved names are reused only when they were saved for the requested language.
 */
package com.cytelix.jaguza.market.ui.livestock.category

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.cytelix.jaguza.R
import com.cytelix.jaguza.market.MarketOfflineManager
import com.cytelix.jaguza.market.marketstore.ui.main.add_product.AnimalCategory
import com.cytelix.jaguza.translation.TranslateData
import com.cytelix.jaguza.translation.TranslationUtils
import com.squareup.picasso.Picasso

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANRequest
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener

import de.hdodenhof.circleimageview.CircleImageView

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The context must be an Activity that hosts nav_host_fragment, because onBindViewHolder casts it
 * to Activity to find the NavController.
 */
class LivestockCategoryAdapter(var context: Context,
 var livestockCategoryList: List<AnimalCategory>) : RecyclerView.Adapter<LivestockCategoryAdapter.LivestockCategoryHolder>()
{
    /**
     * Created in the init block from context. It stores the last saved translations and their
     * language, which onError checks and onResponse overwrites.
     */
    var offlineManager: MarketOfflineManager
    override fun getItemCount(): Int {
        return livestockCategoryList.size
    }

    override  fun onBindViewHolder(holder: LivestockCategoryHolder, position: Int) {
        // The cast throws ClassCastException if the adapter was built with a non-Activity context.
        val navController: NavController = androidx.navigation.Navigation.findNavController(context as Activity, R.id.nav_host_fragment)
        val type = livestockCategoryList[position]
        holder.bind(type)
        holder.layout.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View)
            {
                val args = Bundle()
                // The id is read from the list when the row is clicked, using the position
                // captured at bind time.
                args.putString("id", livestockCategoryList[position].id)
                navController.navigate(R.id.navigation_livestock_category_pdts, args)
            }
        })
    }

    override  fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LivestockCategoryHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.single_market_livestock_category, parent, false)
        return LivestockCategoryHolder(view)
    }

    inner class LivestockCategoryHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: LinearLayout
        var icon: CircleImageView
        var typeName: TextView

        init {
            layout = itemView.findViewById(R.id.livestock_category_layout)
            icon = itemView.findViewById(R.id.icon)
            typeName = itemView.findViewById(R.id.type_name)
            ButterKnife.bind(this, itemView)

            layout = itemView.findViewById(R.id.livestock_category_layout)
        }

        fun bind(type: AnimalCategory)
        {
            typeName.text = type.name
            // Picasso loads the picture asynchronously and shows R.drawable.placeholder until it
            // arrives.
            val creator = Picasso.get().load(type.picture)
            creator.placeholder(R.drawable.placeholder)
            creator.into(icon)
        }
    }


    init {
        offlineManager = MarketOfflineManager(context)
    }

    /**
     * Sends the joined names as q, with English as the source and translationLang as the target.
     * The "translator" tag lets AndroidNetworking handle these requests as a group.
     */
    private fun startNetworkTranslation(en: String, translationLang: String) {
        val anRequest: ANRequest.GetRequestBuilder = AndroidNetworking.get(TranslationUtils.TRANSLATION_API_URL)
        anRequest.addQueryParameter("q", en)
        anRequest.addQueryParameter("source", "en")
        anRequest.addQueryParameter("target", translationLang)
        anRequest.addQueryParameter("key", TranslationUtils.TRANSLATION_API_KEY)
        anRequest.setTag("translator")
        anRequest.setPriority(Priority.HIGH)
        val anResponse = anRequest.build()
        anResponse.getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                // Saved names are used only if they were stored for this same target language;
                // otherwise the names stay unchanged and a toast reports the failure.
                if (offlineManager.getTranslationLanguage() == translationLang) {
                    val translatedLivestockAnimals: List<String> = offlineManager.getTranslatedLivestockAnimals()
                    displayTranslation(translatedLivestockAnimals)
                } else {
                    Toast.makeText(context, "Translation Failed", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(response: String) {
                Log.e(TAG, "onResponse: $response")
                try {
                    val jsonObject = JSONObject(response)
                    val data: JSONObject = jsonObject.getJSONObject("data")
                    // The expected shape is data.translations[0].translatedText. Only the first
                    // entry is read, because all names were sent as one q value.
                    val translations = JSONArray(data.getString("translations"))
                    val t1: JSONObject = translations.getJSONObject(0)
                    val arrangedTranslations: List<String> = TranslateData.getTranslatedValuesText(t1.getString("translatedText"))
                    // Saving comes before displaying, so a later network failure for the same
                    // language can reuse this list.
                    offlineManager.saveTranslatedLivestockAnimals(translationLang, arrangedTranslations)
                    displayTranslation(arrangedTranslations)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun displayTranslation(translations: List<String>) {
        // For example, with 5 categories and 3 translations, length is 3 and only indices 0 to 2
        // are renamed.
        val length: Int = minOf(translations.size, livestockCategoryList.size)
        // Translation i goes to category i, so the order must match the order the names were
        // joined in startTranslation. If there are fewer translations, the remaining names keep
        // their text. Translations beyond the number of categories are ignored.
        for (i in 0 until length) {
            livestockCategoryList[i].name = translations[i]
        }
        // A full refresh rebinds every row, so bind shows the new names.
        notifyDataSetChanged()
    }

    // All category names are joined as HTML and translated in a single request
    fun startTranslation(translationLang: String) {
        // For example, two categories give en = html of the first name followed by html of the
        // second, in list order.
        var en = ""
        for (type in livestockCategoryList) {
            val td = TranslateData(type.name)
            en += td.html
        }
        startNetworkTranslation(en, translationLang)
    }

    companion object {
        private const val TAG: String = "DecisionSupportAnimalAd"
    }
}
