/*
 * Singleton front end for a set of remote text-processing endpoints whose addresses come from a
 * downloaded configuration. initialize fetches that configuration and Utils.refreshServerConfig
 * stores it in the static Utils.apiMap. Each text method then picks a configuration key from the
 * language, validates the entry with check, and passes the text as the single parameter to the
 * GeneralApiService for its response type. initialize must finish successfully before the other
 * methods are called; otherwise check finds an empty map and the caller's listener receives an
 * error instead of a request being sent.
 */
package com.fpt.api.nlp.service;

import android.content.Context;

import com.fpt.api.nlp.response.AnswerTypeResponse;
import com.fpt.api.nlp.response.InputTypeResponse;
import com.fpt.api.nlp.response.NamedEntityRecognitionResponse;
import com.fpt.api.nlp.response.PartSpeechTaggingResponse;
import com.fpt.api.nlp.response.SentenceSegmentResponse;
import com.fpt.api.nlp.response.TrueCasingResponse;
import com.fpt.api.nlp.response.WordSegmentResponse;
import com.fpt.api.nlp.server.config.ApiDetail;
import com.fpt.api.nlp.server.config.ApiResponse;
import com.fpt.api.nlp.server.config.ServiceApiListener;

public class ApiService {

    /**
     * Maps each supported language to a code; the text methods compare these codes to choose
     * between the English and Vietnamese configuration keys.
     */
    public enum Languages {
        ENGLISH("en"),
        VIETNAMESE("vi");

        private String languageCode;

        private Languages(String languageCode) {
            this.languageCode = languageCode;
        }

        public String getLanguageCode() {
            return this.languageCode;
        }
    }

    /**
     * Lock for lazy creation of the single instance in getInstance.
     */
    private static Object mLock = new Object();
    private static ApiService mInstance = null;

    private ApiService() {
    }

    /**
     * One service per response type, created with a null listener and context; each text method
     * sets both right before calling getServices.
     */
    private GeneralApiService<ApiResponse> serverConfigApi = new GeneralApiService<ApiResponse>(null, null);
    private GeneralApiService<SentenceSegmentResponse> sentenceApi = new GeneralApiService<SentenceSegmentResponse>(null, null);
    private GeneralApiService<WordSegmentResponse> wordApi = new GeneralApiService<WordSegmentResponse>(null, null);
    private GeneralApiService<PartSpeechTaggingResponse> partSpeechApi = new GeneralApiService<PartSpeechTaggingResponse>(null, null);
    private GeneralApiService<NamedEntityRecognitionResponse> namedEntityApi = new GeneralApiService<NamedEntityRecognitionResponse>(null, null);
    private GeneralApiService<TrueCasingResponse> trueCaseApi = new GeneralApiService<TrueCasingResponse>(null, null);
    private GeneralApiService<AnswerTypeResponse> answerTypeApi = new GeneralApiService<AnswerTypeResponse>(null, null);
    private GeneralApiService<InputTypeResponse> inputTypeApi = new GeneralApiService<InputTypeResponse>(null, null);

    /**
     * Request templates whose only use is their result type, because getServices builds a fresh
     * GeneralRequest from getResultType on every call.
     */
    private GeneralRequest<ApiResponse> serverConfigReq = new GeneralRequest<ApiResponse>(ApiResponse.class);
    private GeneralRequest<SentenceSegmentResponse> sentenceReq = new GeneralRequest<SentenceSegmentResponse>(SentenceSegmentResponse.class);
    private GeneralRequest<WordSegmentResponse> wordReq = new GeneralRequest<WordSegmentResponse>(WordSegmentResponse.class);
    private GeneralRequest<PartSpeechTaggingResponse> partSpeechReq = new GeneralRequest<PartSpeechTaggingResponse>(PartSpeechTaggingResponse.class);
    private GeneralRequest<NamedEntityRecognitionResponse> namedEntityReq = new GeneralRequest<NamedEntityRecognitionResponse>(NamedEntityRecognitionResponse.class);
    private GeneralRequest<TrueCasingResponse> trueCaseReq = new GeneralRequest<TrueCasingResponse>(TrueCasingResponse.class);
    private GeneralRequest<AnswerTypeResponse> answerTypeReq = new GeneralRequest<AnswerTypeResponse>(AnswerTypeResponse.class);
    private GeneralRequest<InputTypeResponse> inputTypeReq = new GeneralRequest<InputTypeResponse>(InputTypeResponse.class);

    /**
     * Synchronizing on mLock ensures that concurrent first calls create only one ApiService.
     */
    public static ApiService getInstance() {
        synchronized (mLock) {
            if (mInstance == null)
                mInstance = new ApiService();

            return mInstance;
        }
    }

    /**
     * A null listener returns at once without fetching, leaving the current apiMap unchanged. A
     * reply with ret false still reaches listener.onSuccess, but refreshServerConfig leaves the
     * map empty. On a request error the map is cleared, so later calls fail in check.
     */
    public void initialize(final ServiceApiListener listener, Context context) {
        if (listener == null)
            return;

        getServiceConfig(new GeneralListener<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                Utils.refreshServerConfig(response);
                listener.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                Utils.apiMap.clear();
                listener.onError(e);
            }
        }, context);
    }

    /**
     * Builds an ApiDetail only for this request. The address comes from the nlp.config.url system
     * property, or the built-in default if it is unset. Params is null, so no parameters are added
     * and apiDetail.params is never read.
     */
    private void getServiceConfig(GeneralListener<ApiResponse> listener, Context context) {
        ApiDetail apiDetail = new ApiDetail();
        apiDetail.address = System.getProperty("nlp.config.url", "http://config.example/serverconfig/servers");
        apiDetail.method = "GET";

        serverConfigApi.setListener(listener);
        serverConfigApi.setmContext(context);
        serverConfigApi.getServices(apiDetail, null, serverConfigReq);
    }

    /**
     * Returns null when the entry for apiName is usable, or otherwise an error message. The checks
     * run in order: empty map, missing key, key mapped to null, null address, then null method.
     * The method must be non-null because getServices calls equalsIgnoreCase on it.
     */
    private String check(String apiName) {
        if (Utils.apiMap == null || Utils.apiMap.isEmpty())
            return "Api map is empty, cannot get address of sentence segmentation api";

        if (!Utils.apiMap.containsKey(apiName))
            return "Service configuration is not have this api";

        ApiDetail apiDetail = Utils.apiMap.get(apiName);
        if (apiDetail == null)
            return "Service configuration is not have this api";

        if (apiDetail.address == null)
            return "Not found http url of this api";

        if (apiDetail.method == null)
            return "Not found http method of this api";

        return null;
    }

    /**
     * lang must be non-null because it is dereferenced at once. The text becomes the only value in
     * params, so the configured entry must list at least one parameter name for getServices to
     * pair with it.
     */
    public void sentenceSegmentationApi(GeneralListener<SentenceSegmentResponse> listener, String text, Languages lang, Context context) {
        if (listener == null)
            return;

        String apiInput = null;
        // Only two enum values exist, so exactly one branch sets apiInput.
        if (lang.getLanguageCode().equals(Languages.ENGLISH.languageCode))
            apiInput = Utils.SENTENCE_SEGMENT_EN;
        else if (lang.getLanguageCode().equals(Languages.VIETNAMESE.languageCode))
            apiInput = Utils.SENTENCE_SEGMENT_VI;

        String result = check(apiInput);
        if (result != null) {
            listener.onError(new Exception(result));
            return;
        }

        // Safe to read without rechecking, because check has just confirmed a non-null entry with
        // an address and a method.
        ApiDetail apiDetail = Utils.apiMap.get(apiInput);
        // getServices copies the listener into a local at call time, so the listener set here
        // stays bound to this request even if a later call replaces the field.
        sentenceApi.setListener(listener);
        sentenceApi.setmContext(context);
        sentenceApi.getServices(apiDetail, new String[]{text}, sentenceReq);
    }

    /**
     * Follows the same steps as sentenceSegmentationApi, using the Word_Segmentation keys and a
     * WordSegmentResponse.
     */
    public void wordSegmentationApi(GeneralListener<WordSegmentResponse> listener, String text, Languages lang, Context context) {
        if (listener == null)
            return;

        String apiInput = null;
        if (lang.getLanguageCode().equals(Languages.ENGLISH.languageCode))
            apiInput = Utils.WORD_SEGMENT_EN;
        else if (lang.getLanguageCode().equals(Languages.VIETNAMESE.languageCode))
            apiInput = Utils.WORD_SEGMENT_VI;

        String result = check(apiInput);
        if (result != null) {
            listener.onError(new Exception(result));
            return;
        }

        ApiDetail apiDetail = Utils.apiMap.get(apiInput);
        wordApi.setListener(listener);
        wordApi.setmContext(context);
        wordApi.getServices(apiDetail, new String[]{text}, wordReq);
    }

    /**
     * Follows the same steps as sentenceSegmentationApi, using the part-of-speech tagging keys and
     * a PartSpeechTaggingResponse.
     */
    public void partSpeechTaggingApi(GeneralListener<PartSpeechTaggingResponse> listener, String text, Languages lang, Context context) {
        if (listener == null)
            return;

        String apiInput = null;
        if (lang.getLanguageCode().equals(Languages.ENGLISH.languageCode))
            apiInput = Utils.PART_SPEECH_EN;
        else if (lang.getLanguageCode().equals(Languages.VIETNAMESE.languageCode))
            apiInput = Utils.PART_SPEECH_VI;

        String result = check(apiInput);
        if (result != null) {
            listener.onError(new Exception(result));
            return;
        }

        ApiDetail apiDetail = Utils.apiMap.get(apiInput);
        partSpeechApi.setListener(listener);
        partSpeechApi.setmContext(context);
        partSpeechApi.getServices(apiDetail, new String[]{text}, partSpeechReq);
    }

    /**
     * Follows the same steps as sentenceSegmentationApi, using the named-entity keys and a
     * NamedEntityRecognitionResponse.
     */
    public void namedEntityRecognitionApi(GeneralListener<NamedEntityRecognitionResponse> listener, String text, Languages lang, Context context) {
        if (listener == null)
            return;

        String apiInput = null;
        if (lang.getLanguageCode().equals(Languages.ENGLISH.languageCode))
            apiInput = Utils.NAMED_REGCONITION_EN;
        else if (lang.getLanguageCode().equals(Languages.VIETNAMESE.languageCode))
            apiInput = Utils.NAMED_REGCONITION_VI;

        String result = check(apiInput);
        if (result != null) {
            listener.onError(new Exception(result));
            return;
        }

        ApiDetail apiDetail = Utils.apiMap.get(apiInput);
        namedEntityApi.setListener(listener);
        namedEntityApi.setmContext(context);
        namedEntityApi.getServices(apiDetail, new String[]{text}, namedEntityReq);
    }

    /**
     * Follows the same steps as sentenceSegmentationApi, using the True_Case keys and a
     * TrueCasingResponse.
     */
    public void trueCasingApi(GeneralListener<TrueCasingResponse> listener, String text, Languages lang, Context context) {
        if (listener == null)
            return;

        String apiInput = null;
        if (lang.getLanguageCode().equals(Languages.ENGLISH.languageCode))
            apiInput = Utils.TRUE_CASE_EN;
        else if (lang.getLanguageCode().equals(Languages.VIETNAMESE.languageCode))
            apiInput = Utils.TRUE_CASE_VI;

        String result = check(apiInput);
        if (result != null) {
            listener.onError(new Exception(result));
            return;
        }

        ApiDetail apiDetail = Utils.apiMap.get(apiInput);
        trueCaseApi.setListener(listener);
        trueCaseApi.setmContext(context);
        trueCaseApi.getServices(apiDetail, new String[]{text}, trueCaseReq);
    }

    /**
     * Follows the same steps as sentenceSegmentationApi, using the Answer_Type keys and an
     * AnswerTypeResponse.
     */
    public void answerTypeApi(GeneralListener<AnswerTypeResponse> listener, String text, Languages lang, Context context) {
        if (listener == null)
            return;

        String apiInput = null;
        if (lang.getLanguageCode().equals(Languages.ENGLISH.languageCode))
            apiInput = Utils.ANSWER_TYPE_EN;
        else if (lang.getLanguageCode().equals(Languages.VIETNAMESE.languageCode))
            apiInput = Utils.ANSWER_TYPE_VI;

        String result = check(apiInput);
        if (result != null) {
            listener.onError(new Exception(result));
            return;
        }

        ApiDetail apiDetail = Utils.apiMap.get(apiInput);
        answerTypeApi.setListener(listener);
        answerTypeApi.setmContext(context);
        answerTypeApi.getServices(apiDetail, new String[]{text}, answerTypeReq);
    }

    /**
     * Only a Vietnamese key exists for this endpoint, so English is rejected through onError
     * before the configuration is consulted.
     */
    public void inputTypeApi(GeneralListener<InputTypeResponse> listener, String text, Languages lang, Context context) {
        if (listener == null)
            return;

        String apiInput = null;
        if (lang.getLanguageCode().equals(Languages.ENGLISH.languageCode)) {
            listener.onError(new Exception("Language is not supported"));
            return;
        } else if (lang.getLanguageCode().equals(Languages.VIETNAMESE.languageCode))
            apiInput = Utils.INPUT_TYPE_VI;

        String result = check(apiInput);
        if (result != null) {
            listener.onError(new Exception(result));
            return;
        }

        ApiDetail apiDetail = Utils.apiMap.get(apiInput);
        inputTypeApi.setListener(listener);
        inputTypeApi.setmContext(context);
        inputTypeApi.getServices(apiDetail, new String[]{text}, inputTypeReq);
    }
}
