package com.melnelor.dasc;

import com.alibaba.druid.support.http.StatViewServlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.annotation.WebInitParam;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/druid/*"},
            initParams = {@WebInitParam(name = "resetEnable", value = "false")}
)
public class DruidStatViewServlet extends StatViewServlet {
    private static final long serialVersionUID = -2688872071445249539L;


    @Override
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String url = request.getRequestURI();
        // The URI excludes the query string, so only the path decides. Any .html page is given the
        // text/html type before the parent servlet writes it.
        if (url.endsWith(".html")) {
            response.setContentType("text/html");
        }
        super.service(request, response);
    }

}
