package cc.cybenia.edu.zhjx.http;

import cc.cybenia.edu.zhjx.bean.AdResult;
import cc.cybenia.edu.zhjx.bean.UpdateResult;

import org.springframework.http.ResponseEntity;

/**
 * 应用版本服务
 * 包括应用更新、广告信息等
 */

public interface AppService {
    /**
     * 应用更新检查
     *
     * @param key     key
     * @param version 应用版本号
     * @param t       t
     */
    ResponseEntity<UpdateResult> updateApp(String key, String version, long t);

    /**
     * 广告查询
     *
     * @param appType 应用类型
     * @param adType  广告类型
     */
    ResponseEntity<AdResult> findAdvertising(String appType, String adType);

}
