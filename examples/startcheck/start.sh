#!/bin/sh
# 启动脚本示例：jarCheck按export行与-cp检查jar包
export LIB_HOME=lib
java -cp $LIB_HOME/backend-1.0.jar:conf com.solretec.pub.start.check.StartCheckMain
