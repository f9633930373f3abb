package com.fpt.robot.core.http.service;

import com.octo.android.robospice.JacksonSpringAndroidSpiceService;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RobotHttpService extends JacksonSpringAndroidSpiceService {

    /** Jackson reads the answers; form posts are written as forms, ahead of Jackson. */
    @Override
    public RestTemplate createRestTemplate() {
        RestTemplate restTemplate = super.createRestTemplate();
        // RestTemplate uses the first converter able to write the body. Index 0 puts forms ahead
        // of Jackson.
        restTemplate.getMessageConverters().add(0, new FormHttpMessageConverter());
        return restTemplate;
    }
}
