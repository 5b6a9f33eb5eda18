#!/bin/sh
# 显示项目版本信息；DB脚本升级程序从这一行读取项目的Version类
java -cp "lib/*" demo.Version $1
