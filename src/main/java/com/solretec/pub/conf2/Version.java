/*
 * Registers this module's name, note, team and two release records with the inherited version
 * registry when the class loads, so main only has to pass arguments to show.
 */
package com.solretec.pub.conf2;

import com.solretec.pub.connector.bean.VersionBean;

/**
 * 
 * <p>
 * 计算机接口平台版本类
 * </p>
 * 
 * 
 */

public class Version extends com.solretec.pub.connector.version.Version {

    static {
        procName = "Catt-conf";
        projectNote = "KTJSDP新配置模块";
        teamName = "研发部-技术支持团队";
        VersionBean vb = new VersionBean();
        vb.setAuthor("李明");
        vb.setVer("V1.2.9.131210");
        vb.setReleaseTime("2013-12-10 17:00:00");
        vb.setLastModifyContent("1、新配置模块");
        addVersion(vb);
        
        vb = new VersionBean();
        vb.setAuthor("李明");
        vb.setVer("V1.2.10.140107");
        vb.setReleaseTime("2014-01-07 18:00:00");
        vb.setLastModifyContent("1、缺陷修复");
        addVersion(vb);
    }
    
    public static void main(String[] args) {

        // With no arguments, "-u" is passed so that show always receives an option.
        if(args==null||args.length<=0){
            args = new String[]{"-u"};
        }
        
        show(args);

    }
}
