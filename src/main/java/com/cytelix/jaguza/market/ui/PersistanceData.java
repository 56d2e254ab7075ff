/*
 * Process-wide in-memory store for animal types, animal breeds per type, and market currencies,
 * reached through a lazily created static instance. Values last only as long as the process, and
 * each list getter returns null until its setter has run.
 */
package com.cytelix.jaguza.market.ui;

import com.cytelix.jaguza.login.AnimalBreed;
import com.cytelix.jaguza.myfarm.home.animals.AnimalType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersistanceData {
    List<AnimalType> listAnimalTypes;
    List<AnimalBreed> listAnimalBreeds;
    /**
     * Breeds keyed by animal type id; setting the same id again replaces its list, and an unknown
     * id reads as null.
     */
    Map<String, List<AnimalBreed>> animalBreedsMap = new HashMap<>();
    List<MktCurreny> listCurrency;
    PersistanceData mPersistence;

    private static PersistanceData mPersistance;

    /**
     * Creates the instance on the first call and returns the same one afterwards unless
     * setmPersistance swaps it.
     */
    public static PersistanceData getInstance(){
        if (mPersistance ==null){
            mPersistance = new PersistanceData();
        }
        return mPersistance;
    }

    public List<AnimalBreed> getListAnimalBreeds(String entry) {
        return animalBreedsMap.get(entry);
    }

    public List<AnimalType> getListAnimalTypes() {
        return listAnimalTypes;
    }

    public List<MktCurreny> getListCurrency() {
        return listCurrency;
    }

    public PersistanceData getmPersistence() {
        return mPersistence;
    }

    public void setListAnimalBreeds(List<AnimalBreed> listAnimalBreeds, String animalTypeId) {
        this.animalBreedsMap.put(animalTypeId,listAnimalBreeds);
    }

    public void setListAnimalTypes(List<AnimalType> listAnimalTypes) {
        this.listAnimalTypes = listAnimalTypes;
    }

    public void setListCurrency(List<MktCurreny> listCurrency) {
        this.listCurrency = listCurrency;
    }

    public void setmPersistence(PersistanceData mPersistence) {
        this.mPersistence = mPersistence;
    }

    /**
     * Returns the static instance without creating it, so it is null before any getInstance or
     * setmPersistance call.
     */
    public static PersistanceData getmPersistance() {
        return mPersistance;
    }

    public static void setmPersistance(PersistanceData mPersistance) {
        PersistanceData.mPersistance = mPersistance;
    }
}
