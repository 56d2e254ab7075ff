/*
 * Immutable heat detection record: id, detection date, comment, animal id, status, created and
 * updated stamps, and the linked Animal object, all strings except the Animal. Values are stored
 * as given with no checks, so nothing ensures animal_id agrees with the Animal passed in.
 */
package com.cytelix.jaguza.myfarm2020;

public final class Heat {
    private final String animal_id;

    private final Animal animal;
    private final String comment;
    private final String created_at;
    private final String detection_date;
    private final String id;
    private final String status;
    private final String updated_at;

    /**
     * Parameter order (id, date, comment, animal_id, status, timestamps, animal) differs from
     * field order, so positional callers must follow this list.
     */
    public Heat(String id, String detection_date, String comment, String animal_id, String status, String created_at, String updated_at, Animal animal) {
        this.id = id;
        this.detection_date = detection_date;
        this.comment = comment;
        this.animal_id = animal_id;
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

    public final String getComment() {
        return this.comment;
    }

    public final String getCreated_at() {
        return this.created_at;
    }

    public final String getDetection_date() {
        return this.detection_date;
    }

    public final String getId() {
        return this.id;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getUpdated_at() {
        return this.updated_at;
    }
}
