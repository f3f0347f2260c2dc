#!/bin/sh
# The start: builds the game and runs it in MicroEmulator's window on a 240x320 screen.
set -e
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
exec java -cp "$(cat target/classpath.txt)" org.microemu.app.Main --resizableDevice 240 320 \
    --propertiesjad src/main/jad/HG.jad --appclasspath target/hg-1.0.0.jar game.HG
