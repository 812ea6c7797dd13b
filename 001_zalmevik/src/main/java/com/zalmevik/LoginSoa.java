package com.zalmevik;

import com.teamcenter.clientx.Session;
import com.teamcenter.schemas.soa._2006_03.exceptions.ServiceException;
import com.teamcenter.soa.client.Connection;
import com.teamcenter.soa.client.model.strong.User;

import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * @description: 登陆服务类
 */
public class LoginSoa {
    private static final Logger logger = Logger.getLogger(LoginSoa.class);
    private Session session;
    /**
     * @Description : SOA登陆
     * @param serverHost 服务器
     * @param username 用户
     * @param password 密码
     * @param group 组
     * @return Connection对象
     */
    public Connection loginSoa(String serverHost, String username, String password, String group) throws ServiceException {
        // Each call replaces the stored session, so logout() only ends the session from the most
        // recent login.
        session = new Session(serverHost);
        User tcUser = null;
        try {
            tcUser = session.login(username,password,group,"",UUID.randomUUID().toString());
        } catch (Exception e) {
            logger.info("登录失败");
            logger.info("异常:",e);
            // On any login exception the half-opened session is logged out and null is returned;
            // callers must check for null.
            session.logout();
            return null;
        }
        Connection connection = Session.getConnection();
        if(null == tcUser || null == connection) {
            logger.info("登录失败2");
            session.logout();
            // A login that yields no user or no connection returns null, like a failed login.
            return null;
        }
        return connection;
    }
    /**
     * @Description : SOA 注销服务
     */
    public void logout() {
        // Before any loginSoa call there is no session, and logout does nothing.
        if (session != null) {
            session.logout();
        }
    }

}
