#!/bin/bash
# The start command: builds the program and runs it under Robolectric (the host), reading typed
# lines from standard input (see README.md). Options: --fresh, --no-sim, --device DIR.
cd "$(dirname "$0")/.."
build=${BUILD_DIR:-target}
case "$build" in /*) ;; *) build="$PWD/$build";; esac
mvn -q -Dbuild.dir="$build" test-compile >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -Dstandin.www=stubs/data/www -Xmx2g \
  -cp "$build/test-classes:$build/classes:$build/aar/monitor/classes.jar:$(cat "$build/host.classpath")" \
  standin.device.Start "$@"
