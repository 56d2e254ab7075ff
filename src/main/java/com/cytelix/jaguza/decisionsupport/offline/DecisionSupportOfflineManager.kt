package com.cytelix.jaguza.decisionsupport.offline

import android.content.Context
import android.content.SharedPreferences

import com.cytelix.jaguza.decisionsupport.DecisionSupport
import com.cytelix.jaguza.decisionsupport.DecisionSupportAnimal
import com.cytelix.jaguza.decisionsupport.DecisionSupportOption
import com.cytelix.jaguza.util.Preferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 *
 * Offline caching of decision support data
 * @property tag the tag for the cache
 * @property keySupportAnimals the key for animals that this cache holds questions for in the app
 * @property keyAnimalDecisionSupport the key for animal decction support cache
 * @property keyAnimalDecisionSupportOptions the key for animal support options cache
 * @property keyTranslatedSupportAnimals the key for translated support animals
 * @property keyTranslationLanguage the key for the language the translated animals are stored in,
 * and the start of each other translated list's language key
 * @property prefs shared preferences class used for caching
 * @property language the language the app is currently set to use
 */
class DecisionSupportOfflineManager(context: Context) {
    private val tag = "decision support offline"
    private val keySupportAnimals = "support animal"
    private val keyAnimalDecisionSupport = "animal decision support"
    private val keyAnimalDecisionSupportOptions = "animal decision support options"
    private val keyTranslatedSupportAnimals = "translated support animals"
    private val keyTranslationLanguage = "decision support language"

    private val prefs: SharedPreferences = context.getSharedPreferences(
            tag, Context.MODE_PRIVATE
    )

    /**
     * Read once when the manager is built, so a language change made later is not seen by this
     * instance.
     */
    private val language: String = Preferences.getInstance(context).language


    /**
     * Check if support animals stored in our offline cache is empty
     */
    fun isSupportAnimalEmpty(): Boolean {
        // The empty default means a key that was never written counts as empty.
        val str = prefs.getString(keySupportAnimals, "")
        return (str == null || str.isEmpty())
    }
    /**
     * Gets the support animals from string
     * @param response the string from which animals should be produced
     */
    fun getAnimalsFromString(response: String): List<DecisionSupportAnimal> {
        // The anonymous TypeToken subclass keeps the element type at runtime. Without it, Gson
        // would not know to build DecisionSupportAnimal objects.
        val type = object : TypeToken<List<DecisionSupportAnimal>>() {}.type
        val animals = Gson().fromJson<List<DecisionSupportAnimal>>(response, type)
        return animals
    }
    /**
     * Gets support animals from our offline cache
     */
    fun getSupportAnimals(): List<DecisionSupportAnimal> {
        // Parsing only runs on non-empty text. With no stored value the result is an empty list.
        if(!isSupportAnimalEmpty()){
            // getString is given a non-null default, which is what the !! relies on.
            return prefs.getString(keySupportAnimals, "")?.let {
                getAnimalsFromString(it)
            }!!
        }
        return emptyList()
    }

    /**
     * Saves support animals into our cache for offline use
     * @param list the support animals serialized as a string
     */
    fun saveSupportAnimals(list: String){
        // The string is stored as given, unlike the other saves, which serialize a list. It must
        // be a JSON array of DecisionSupportAnimal for getSupportAnimals to parse it.
        prefs.edit().putString(keySupportAnimals, list).apply()
    }


    /**
     * Check if the animal support in our offline is empty
     */
    fun isAnimalSupportEmpty(): Boolean{
        val str = prefs.getString(keyAnimalDecisionSupport, "")
        return (str == null || str.isEmpty())
    }
    /**
     * Gets animal decision support from string
     * @param response the string to convert into a list of objects
     */
     fun getAnimalSupportFromString(response: String): List<DecisionSupport> {
        val type = object : TypeToken<List<DecisionSupport>>() {}.type
        val animals = Gson().fromJson<List<DecisionSupport>>(response, type)
        return animals
    }
    /**
     * Gets all the animal support from our offline cache
     */
    fun getAllAnimalSupport(): List<DecisionSupport> {
        if (!isAnimalSupportEmpty()){
            return prefs.getString(keyAnimalDecisionSupport, "")?.let {
                getAnimalSupportFromString(it)
            }!!
        }
        return emptyList()
    }
    /**
     * Gets the questions based on the decision support animal id from our cache
     * @param id the id of the decision support animal
     */
    fun getAnimalSupport(id: String): List<DecisionSupport> {
        // Entries keep their cached order. An id with no match gives an empty list.
        val questions = ArrayList<DecisionSupport>()
        // Every call reads and parses the whole cached list again before filtering.
        for (qsn in getAllAnimalSupport()) {
            if(qsn.decision_support_animal_id == id){
                questions.add(qsn)
            }
        }
        return questions
    }
    /**
     * Saves animal decision support into our offline cache
     * @param list the animal decision support to cache
     */
     fun saveAnimalSupport(list: List<DecisionSupport>){
        // apply() writes to disk in the background. Reads through prefs see the new value at once.
        prefs.edit().putString(keyAnimalDecisionSupport, Gson().toJson(list)).apply()
    }


    /**
     * Checks if the animal support options cached is empty
     */
    fun isAnimalSupportOptionEmpty(): Boolean{
        // With the non-null default this is the same check as isAnimalSupportEmpty, written with
        // let.
        prefs.getString(keyAnimalDecisionSupportOptions, "")?.let {
            return it.isEmpty()
        }
        return true
    }
    /**
     * gets the animal support options from string
     * @param response the string to convert into a list of animal support options
     */
     fun getAnimalSupportOptionsFromString(response: String): List<DecisionSupportOption> {
        val type = object : TypeToken<List<DecisionSupportOption>>() {}.type
        val animals = Gson().fromJson<List<DecisionSupportOption>>(response, type)
        return animals
    }
    /**
     * Gets all the animal support options from our cache
     */
    fun getAllAnimalSupportOptions(): List<DecisionSupportOption> {
        if(!isAnimalSupportOptionEmpty()){
            return prefs.getString(keyAnimalDecisionSupportOptions, "")?.let{ getAnimalSupportOptionsFromString(it) }!!
        }
        return emptyList()
    }
    /**
     * Gets the options based on the decision support id
     * @param id the id of the decision support
     */
    fun getAnimalSupportOption(id: String): List<DecisionSupportOption> {
        // Options are matched on decision_support_id, not the animal id, so the id of a
        // DecisionSupport entry must be passed.
        val options = ArrayList<DecisionSupportOption>()
        for (opt in getAllAnimalSupportOptions()) {
            if(opt.decision_support_id == id){
                options.add(opt)
            }
        }
        return options
    }
    /**
     * saves animal support options into the cache
     * @param list the list of options to cache
     */
    fun saveAnimalSupportOptions(list: List<DecisionSupportOption>){
        prefs.edit().putString(keyAnimalDecisionSupportOptions, Gson().toJson(list)).apply()
    }

    /**
     * gets the language in which our cache if holding text
     */
    fun getTranslationLanguage(): String? {
        // Returns the empty default when no translated animals have been saved.
        return prefs.getString(keyTranslationLanguage, "")
    }
    /**
     * gets the cached translated animals if they are in the current language, otherwise an empty list
     */
    fun getTranslatedSupportAnimals(): List<String> {
        // This language value is saved with the translated animals, so a match here means that
        // save used the current language.
        val languageRetrieved = prefs.getString(keyTranslationLanguage, "")?.equals(language)!!
        if(languageRetrieved){
            return prefs.getString(keyTranslatedSupportAnimals, "")?.takeIf { it.isNotEmpty() }?.let { getTranslatedAnimalsFromString(it) } ?: emptyList()
        }
        return emptyList()
    }
    /**
     * gets animals translated from string
     * @param response the string to convert into animals
     */
    fun getTranslatedAnimalsFromString(response: String): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        val animals = Gson().fromJson<List<String>>(response, type)
        return animals
    }
    /**
     * saves the translated animals into our cache
     * @param language the language used to translate the animals in our cache
     * @param translatedList the animals translated into the current language the app is using
     */
    fun saveTranslatedSupportAnimals(language: String, translatedList: List<String>){
        // Both keys are put in one editor and applied together, so the language and the list are
        // written as a pair.
        prefs.edit()
                .putString(keyTranslationLanguage, language)
                .putString(keyTranslatedSupportAnimals, Gson().toJson(translatedList)).apply()
    }
    /**
     * gets animal decision support translated into the language the app is set to use, or an empty
     * list when nothing is cached for s in that language
     * @param s the cache key of the translated list
     */
    fun getTranslatedAnimalSupport(s: String): List<String> {
        // s is used directly as a preferences key in the same file as the fixed keys above, and
        // the language of its list is kept under "$keyTranslationLanguage $s".
        val languageRetrieved = prefs.getString("$keyTranslationLanguage $s", "")?.equals(language)!!
        if(languageRetrieved){
            return prefs.getString(s, "")?.takeIf { it.isNotEmpty() }?.let { getTranslatedAnimalSupportFromString(it) } ?: emptyList()
        }
        return emptyList()
    }
    /**
     * gets translated animal decision support from string
     * @param response the string to convert into a list of translated texts
     */
     fun getTranslatedAnimalSupportFromString(response: String): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        val animals = Gson().fromJson<List<String>>(response, type)
        return animals
    }
    /**
     * save animal decision support translated into the language the app is currently using in the cache
     * @param language the language used in translating the texts this cache is holding
     * @param translatedList the texts translated into the current language an app is running on
     * @param s the cache key of the translated list
     */
    fun saveTranslatedAnimalSupport(language: String, translatedList: List<String>, s: String){
        // The language is kept for this list alone, so the other translated lists keep theirs.
        prefs.edit()
                .putString("$keyTranslationLanguage $s", language)
                .putString(s, Gson().toJson(translatedList)).apply()
    }
    /**
     * gets the cached animal support options if they are in the current language, otherwise an empty list
     * @param s the cache key of the translated list
     */
    fun getTranslatedAnimalSupportOptions(s: String): List<String> {
        val languageRetrieved = prefs.getString("$keyTranslationLanguage $s", "")?.equals(language)!!
        if(languageRetrieved){
            return prefs.getString(s, "")?.takeIf { it.isNotEmpty() }?.let { getTranslatedAnimalSupportOptionsFromString(it) } ?: emptyList()
        }
        return emptyList()
    }
    /**
     * gets translated animal support options from string
     * @param response the string to convert into a list of translated texts
     */
     fun getTranslatedAnimalSupportOptionsFromString(response: String): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        val animals = Gson().fromJson<List<String>>(response, type)
        return animals
    }
    /**
     * save animal support options translated into the language the app is currently using in the cache
     * @param language the language used in translating the texts this cache is holding
     * @param translatedList the texts translated into the current language an app is running on
     * @param s the cache key of the translated list
     */
    fun saveTranslatedAnimalSupportOptions(language: String, translatedList: List<String>, s: String){
        // Writes this list's own language value together with it, in one apply.
        prefs.edit()
                .putString("$keyTranslationLanguage $s", language)
                .putString(s, Gson().toJson(translatedList)).apply()
    }
}
