/*
 * Immutable insemination record holding the service date, genetic resource, breeding method,
 * status, created and updated stamps, the animal id with its Animal object, and a heat_id string.
 * All values are stored as passed with no validation, so any of them may be null.
 */
package com.cytelix.jaguza.myfarm2020;

public final class Insemination {
    private final String animal_id;

    private final Animal animal;
    private final String breeding_method;
    private final String created_at;
    private final String genetic_resource;
    /**
     * Kept as a plain string; no lookup or check happens here.
     */
    private final String heat_id;
    private final String id;
    private final String service_date;
    private final String status;
    private final String updated_at;

    /**
     * The ten parameters go id, animal_id, service_date, genetic_resource, breeding_method,
     * heat_id, status, created_at, updated_at, animal; nothing ties animal_id to the Animal given.
     */
    public Insemination(String id, String animal_id, String service_date, String genetic_resource, String breeding_method, String heat_id, String status, String created_at, String updated_at, Animal animal) {
        this.id = id;
        this.animal_id = animal_id;
        this.service_date = service_date;
        this.genetic_resource = genetic_resource;
        this.breeding_method = breeding_method;
        this.heat_id = heat_id;
        this.status = status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.animal = animal;
    }

    public final Animal getAnimal() {
        return this.animal;
    }

    public final String getAnimal_id() {
        return this.animal_id;
    }

    public final String getBreeding_method() {
        return this.breeding_method;
    }

    public final String getCreated_at() {
        return this.created_at;
    }

    public final String getGenetic_resource() {
        return this.genetic_resource;
    }

    public final String getHeat_id() {
        return this.heat_id;
    }

    public final String getId() {
        return this.id;
    }

    public final String getService_date() {
        return this.service_date;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getUpdated_at() {
        return this.updated_at;
    }
}
