/*
 * Gson-mapped page of visiting cards: page number, last-page flag and the cards, each with its id,
 * card number and hospital name.
 */
package com.zy.wenzhen.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One page of the patient's visiting cards (api/v2/patient/query/patientCardInfo).
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class JzCardList {
    private int pageNum;
    /**
     * JSON isLastPage lands in wasLastPage, read through the Lombok getter isWasLastPage().
     */
    @SerializedName("isLastPage")
    private boolean wasLastPage;
    /**
     * Stays null when the key is missing.
     */
    private List<JzCard> list;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class JzCard {
        private int id;
        private String cardNo;
        private String hospitalName;
    }
}
