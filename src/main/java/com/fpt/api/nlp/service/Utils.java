/*
 * Holds the configuration keys for each text endpoint and the static apiMap from endpoint name to
 * ApiDetail that ApiService reads. refreshServerConfig rebuilds the map from a configuration
 * reply.
 */
package com.fpt.api.nlp.service;

import com.fpt.api.nlp.server.config.ApiDetail;
import com.fpt.api.nlp.server.config.ApiResponse;

import java.util.HashMap;

class Utils {

    static final String SENTENCE_SEGMENT_EN = "Sentence_Segmentation_English";
    static final String SENTENCE_SEGMENT_VI = "Sentence_Segmentation_Vietnamese";
    static final String WORD_SEGMENT_EN = "Word_Segmentation_English";
    static final String WORD_SEGMENT_VI = "Word_Segmentation_Vietnamese";
    static final String PART_SPEECH_EN = "Part_Of_Speech_Tagging_English";
    static final String PART_SPEECH_VI = "Part_Of_Speech_Tagging_Vietnamese";
    static final String NAMED_REGCONITION_EN = "Named_Entity_Recognition_English";
    static final String NAMED_REGCONITION_VI = "Named_Entity_Recognition_Vietnamese";
    static final String TRUE_CASE_EN = "True_Case_English";
    static final String TRUE_CASE_VI = "True_Case_Vietnamese";
    static final String ANSWER_TYPE_EN = "Answer_Type_English";
    static final String ANSWER_TYPE_VI = "Answer_Type_Vietnamese";
    static final String INPUT_TYPE_VI = "Input_Type_Vietnamese";
    /**
     * Static state shared by every ApiService call; it is replaced only by refreshServerConfig and
     * by the clear call in initialize's error path.
     */
    static HashMap<String, ApiDetail> apiMap = new HashMap<>();

    static void refreshServerConfig(ApiResponse apiResponse) {
        // A null reply or ret false empties the map, so check later reports that the map is empty.
        if (apiResponse == null || !apiResponse.ret) {
            Utils.apiMap.clear();
            return;
        }

        Utils.apiMap.clear();
        // When ret is true, data must be non-null. Entries are keyed by name, so a duplicate name
        // keeps the last entry in the array.
        for (ApiDetail apiDetail : apiResponse.data)
            Utils.apiMap.put(apiDetail.name, apiDetail);
    }
}
