/*
 * Receives a news item the user picked, together with its position in the list.
 */
package app.callbacks;

import com.melrara.driver.repository.api.response.noticeboardResp.News;

public interface NewsCallback {
    void onNewsSelected(News news, int position);
}
