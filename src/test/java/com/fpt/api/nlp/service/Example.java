/*
 * Runs each job on input from the system properties text, lang, images, uid, label, namespace,
 * apiKey and apiSecret, and prints what comes back. The Enclosed runner runs both nested classes.
 * Within each class a job is started and then waited for before the next, so every printed line
 * follows its own result. Language binds RobotHttpService and initializes before the text jobs;
 * Faces feeds a queue through the listener from FaceApiClientTest.client.
 */
package com.fpt.api.nlp.service;

import android.app.Application;

import com.fpt.api.nlp.service.ApiService.Languages;
import com.fpt.api.skybiometry.FaceApiClient;
import com.fpt.api.skybiometry.FaceApiClientTest;
import com.fpt.api.skybiometry.model.SavedTag;
import com.fpt.robot.core.http.service.RobotHttpService;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The README's example: runs each job on the input given as system properties and prints the
 * answers. The language part runs under Robolectric as its Android host; the face part runs on the
 * plain JVM, since Robolectric's android-all carries an old org.apache.http of its own.
 */
@RunWith(Enclosed.class)
public class Example {

    static Object print(String job, Object result) throws Exception {
        // Exceptions print through toString and any other result as JSON, so a timeout's null
        // prints as null.
        System.out.println(job + ": " + (result instanceof Exception ? result : new ObjectMapper().writeValueAsString(result)));
        return result;
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Language {
        private static void nlp(String job, Consumer<ApiServiceTest.Answer> call) throws Exception {
            ApiServiceTest.Answer answer = new ApiServiceTest.Answer();
            call.accept(answer);
            print(job, answer.await());
        }

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            ApiService api = ApiService.getInstance();
            String text = System.getProperty("text", "");
            // Any value but en, including none, selects Vietnamese.
            Languages lang = "en".equals(System.getProperty("lang")) ? Languages.ENGLISH : Languages.VIETNAMESE;
            ServiceController<RobotHttpService> service = ApiServiceTest.bindService(app);
            nlp("initialize", answer -> api.initialize(answer, app));
            nlp("sentenceSegmentationApi", answer -> api.sentenceSegmentationApi(answer, text, lang, app));
            nlp("wordSegmentationApi", answer -> api.wordSegmentationApi(answer, text, lang, app));
            nlp("partSpeechTaggingApi", answer -> api.partSpeechTaggingApi(answer, text, lang, app));
            nlp("namedEntityRecognitionApi", answer -> api.namedEntityRecognitionApi(answer, text, lang, app));
            nlp("trueCasingApi", answer -> api.trueCasingApi(answer, text, lang, app));
            nlp("answerTypeApi", answer -> api.answerTypeApi(answer, text, lang, app));
            nlp("inputTypeApi", answer -> api.inputTypeApi(answer, text, lang, app));
            service.destroy();
        }
    }

    public static class Faces {
        private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

        private Object face(String job, Runnable call) throws Exception {
            // A null call only waits: trainFiles delivers the saved tags and then the train
            // answer, so a second face call with no action takes the train answer.
            if (call != null)
                call.run();
            // Waits up to 30 seconds; on timeout null is printed and returned.
            return print(job, results.poll(30, TimeUnit.SECONDS));
        }

        @Test
        @SuppressWarnings("unchecked")
        public void run() throws Exception {
            FaceApiClient client = FaceApiClientTest.client(System.getProperty("apiKey", "key"), System.getProperty("apiSecret", "secret"), results);
            ArrayList<File> images = new ArrayList<File>();
            // With no images property the split yields one empty string, so the list holds one
            // file with an empty path.
            for (String image : System.getProperty("images", "").split(","))
                images.add(new File(image));
            String namespace = System.getProperty("namespace");
            Object saved = face("trainFiles", () -> client.trainFiles(images, System.getProperty("uid"), namespace, System.getProperty("label")));
            ArrayList<String> tids = new ArrayList<String>();
            // Only a list answer yields tag ids; after an error the train answer is not awaited
            // and tids stays empty for removeTags.
            if (saved instanceof List) {
                for (SavedTag tag : (List<SavedTag>) saved)
                    tids.add(tag.tid);
                face("trainFiles, trained", null);
            }
            face("recognize", () -> client.recognize(images.get(0), namespace));
            face("getNameSpaces", client::getNameSpaces);
            face("removeTags", () -> client.removeTags(tids));
        }
    }
}
