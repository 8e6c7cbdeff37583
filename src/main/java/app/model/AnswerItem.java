/*
 * Answer entry whose id, image address, description and question id are strings set one by one.
 */
package app.model;

public class AnswerItem {

    private String answerId;
    private String imageUrl;
    private String answerDesc;
    private String questionId;

    /**
     * Returns the answerId field that setAnswerId stores.
     */
    public String getId() {
        return answerId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
