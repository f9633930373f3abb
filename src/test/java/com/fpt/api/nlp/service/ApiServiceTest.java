package com.fpt.api.nlp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fpt.api.StubServer;
import com.fpt.api.nlp.response.AnswerTypeResponse;
import com.fpt.api.nlp.response.InputTypeResponse;
import com.fpt.api.nlp.response.NamedEntityRecognitionResponse;
import com.fpt.api.nlp.response.PartSpeechTaggingResponse;
import com.fpt.api.nlp.response.SentenceSegmentResponse;
import com.fpt.api.nlp.response.TrueCasingResponse;
import com.fpt.api.nlp.response.WordSegmentResponse;
import com.fpt.api.nlp.server.config.ServiceApiListener;
import com.fpt.api.nlp.service.ApiService.Languages;
import com.fpt.robot.core.http.service.RobotHttpService;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"rawtypes", "unchecked"})
public class ApiServiceTest {
    private static String configUrl;
    // ApiService is one shared instance, so its state carries across tests; setUp clears the
    // static map to keep each test apart.
    private final ApiService api = ApiService.getInstance();
    private Application app;
    private ServiceController<RobotHttpService> service;

    /** Records the one answer a listener gets: the response, Boolean.TRUE for a plain success, or the error. */
    static class Answer implements GeneralListener, ServiceApiListener {
        /**
         * Stays null until the first callback; volatile so the await loop sees a write made on
         * another thread.
         */
        volatile Object outcome;

        public void onSuccess(Object response) {
            outcome = response;
        }

        public void onSuccess() {
            outcome = Boolean.TRUE;
        }

        public void onError(Exception e) {
            outcome = e;
        }

        /** Runs the main looper, where RoboSpice posts its results, until the answer has come. */
        Object await() throws InterruptedException {
            // Gives up after 30 seconds and returns null, which the test's assertions then reject.
            long deadline = System.currentTimeMillis() + 30000;
            while (outcome == null && System.currentTimeMillis() < deadline) {
                // Runs the tasks posted to the main looper, where the callbacks arrive; the short
                // sleep lets the network thread make progress between rounds.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return outcome;
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        configUrl = StubServer.start("NlpServer");
    }

    /** The device's part: Robolectric binds no service by itself. Destroy the service afterwards. */
    static ServiceController<RobotHttpService> bindService(Application app) {
        Intent intent = new Intent(app, RobotHttpService.class);
        // create runs the service's onCreate; the binder from onBind is then registered so that a
        // bindService for this component succeeds.
        ServiceController<RobotHttpService> service = Robolectric.buildService(RobotHttpService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RobotHttpService.class),
                service.get().onBind(intent));
        // Stops unbindService from calling onServiceDisconnected on the connection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return service;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = bindService(app);
        // The map is static and filled by initialize, so without this a test could see the
        // previous test's APIs.
        Utils.apiMap.clear();
    }

    @After
    public void destroyService() {
        service.destroy();
    }

    private Object initialize(String url) throws InterruptedException {
        // The config address reaches ApiService through this system property, so each initialize
        // may point at a different server.
        System.setProperty("nlp.config.url", url);
        Answer answer = new Answer();
        api.initialize(answer, app);
        return answer.await();
    }

    /** Initializes from the stand-in, makes the call and waits for its answer. */
    private Object call(Consumer<Answer> call) throws InterruptedException {
        initialize(configUrl);
        Answer answer = new Answer();
        call.accept(answer);
        return answer.await();
    }

    @Test
    public void initializeLoadsEveryApiOfTheConfig() throws Exception {
        assertEquals(Boolean.TRUE, initialize(configUrl));
        assertEquals(13, Utils.apiMap.size());
        assertEquals("GET", Utils.apiMap.get(Utils.WORD_SEGMENT_VI).method);
    }

    @Test
    public void initializeAgainstNoServerClearsTheMap() throws Exception {
        initialize(configUrl);
        // No server answers at this address, so initialize reports an Exception, and the map that
        // the first initialize filled ends up empty.
        assertTrue(initialize("http://127.0.0.1:9/serverconfig/servers") instanceof Exception);
        assertTrue(Utils.apiMap.isEmpty());
    }

    @Test
    public void sentenceSegmentationInBothLanguages() throws Exception {
        assertArrayEquals(new String[]{"Hello there.", "How are you?"}, ((SentenceSegmentResponse) call(answer ->
                api.sentenceSegmentationApi(answer, "Hello there. How are you?", Languages.ENGLISH, app))).sentence_segmented_text);
        assertArrayEquals(new String[]{"Xin chào!", "Bạn khỏe không?"}, ((SentenceSegmentResponse) call(answer ->
                api.sentenceSegmentationApi(answer, "Xin chào! Bạn khỏe không?", Languages.VIETNAMESE, app))).sentence_segmented_text);
    }

    @Test
    public void wordSegmentationSplitsOffPunctuation() throws Exception {
        assertEquals("Hello , world !", ((WordSegmentResponse) call(answer ->
                api.wordSegmentationApi(answer, "Hello, world!", Languages.ENGLISH, app))).word_segmented_text);
    }

    @Test
    public void twoCallsInFlightEachAnswerTheirOwnCaller() throws Exception {
        initialize(configUrl);
        Answer first = new Answer(), second = new Answer();
        api.wordSegmentationApi(first, "Hello, world!", Languages.ENGLISH, app);
        // The second call starts before the first is answered, so the test checks that each Answer
        // gets its own result rather than the other's.
        api.wordSegmentationApi(second, "Bye now.", Languages.ENGLISH, app);
        assertEquals("Hello , world !", ((WordSegmentResponse) first.await()).word_segmented_text);
        assertEquals("Bye now .", ((WordSegmentResponse) second.await()).word_segmented_text);
    }

    @Test
    public void partSpeechTaggingTagsEachWord() throws Exception {
        assertEquals("Lan/NNP có/NN 2/NUM con/NN mèo/NN ./PUNCT", ((PartSpeechTaggingResponse) call(answer ->
                api.partSpeechTaggingApi(answer, "Lan có 2 con mèo.", Languages.VIETNAMESE, app))).tagged_text);
    }

    @Test
    public void namedEntityRecognitionMarksNames() throws Exception {
        assertEquals("<NAME>I</NAME> met <NAME>Anna</NAME> in <NAME>Paris</NAME>", ((NamedEntityRecognitionResponse) call(answer ->
                api.namedEntityRecognitionApi(answer, "I met Anna in Paris", Languages.ENGLISH, app))).name_entity_recognize_text);
    }

    @Test
    public void trueCasingCapitalisesSentences() throws Exception {
        assertEquals("Hôm nay trời đẹp. Đi chơi nhé!", ((TrueCasingResponse) call(answer ->
                api.trueCasingApi(answer, "hôm nay trời đẹp. đi chơi nhé!", Languages.VIETNAMESE, app))).truecased_text);
    }

    @Test
    public void answerTypeFollowsTheQuestionWord() throws Exception {
        assertEquals("location", ((AnswerTypeResponse) call(answer ->
                api.answerTypeApi(answer, "Where is the station?", Languages.ENGLISH, app))).answer_type);
    }

    @Test
    public void inputTypeTellsAQuestion() throws Exception {
        assertEquals("question", ((InputTypeResponse) call(answer ->
                api.inputTypeApi(answer, "Bao nhiêu người đến", Languages.VIETNAMESE, app))).senttype_text);
    }

    @Test
    public void callsWithoutTheirApiGoToOnError() throws Exception {
        Answer beforeInitialize = new Answer();
        // Before initialize the map is empty, and the error comes back before trueCasingApi
        // returns, since outcome is read without await.
        api.trueCasingApi(beforeInitialize, "hi", Languages.ENGLISH, app);
        assertEquals("Api map is empty, cannot get address of sentence segmentation api",
                ((Exception) beforeInitialize.outcome).getMessage());
        assertEquals("Service configuration is not have this api", ((Exception) call(answer -> {
            // Removing the English true-casing entry after a successful initialize makes the same
            // call fail for a missing api instead.
            Utils.apiMap.remove(Utils.TRUE_CASE_EN);
            api.trueCasingApi(answer, "hi", Languages.ENGLISH, app);
        })).getMessage());
        Answer english = new Answer();
        // The map is still loaded from the previous step; input type in English is refused, again
        // before the call returns.
        api.inputTypeApi(english, "Who are you?", Languages.ENGLISH, app);
        assertEquals("Language is not supported", ((Exception) english.outcome).getMessage());
    }
}
