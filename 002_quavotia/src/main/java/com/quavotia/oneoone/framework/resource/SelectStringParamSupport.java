package com.quavotia.oneoone.framework.resource;

/**
 * A select command parameter with a prompt and a fixed list of strings as its options.
 */
public class SelectStringParamSupport extends SelectStringParam {
    private String prompt;
    private String[] options;

    public SelectStringParamSupport(String prompt, String[] options) {
        this.prompt = prompt;
        this.options = options;
    }

    protected String[] getStringArray() {
        return options == null ? new String[0] : options;
    }

    public String getPrompt() {
        return prompt;
    }
}
