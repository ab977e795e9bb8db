# Runs a command with the offline stub server on 127.0.0.1:80 (usage: bash stubs/run.sh COMMAND [ARGS...]; log: target/stub-server.log).
cd "$(dirname "${BASH_SOURCE[0]}")/.." || exit 1
[ $# -gt 0 ] || { echo "usage: bash stubs/run.sh COMMAND [ARGS...]" >&2; exit 2; }
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
if ! answers; then
    mkdir -p target
    java -Dstubs.data="$PWD/stubs/server" stubs/server/StubServer.java 80 >target/stub-server.log 2>&1 &
    server_pid=$!
    trap 'kill "$server_pid" 2>/dev/null; wait "$server_pid" 2>/dev/null' EXIT
    for _ in $(seq 60); do
        answers && break
        kill -0 "$server_pid" 2>/dev/null || { echo "stub server failed, see target/stub-server.log" >&2; exit 1; }
        sleep 0.5
    done
    answers || { echo "stub server did not answer within 30 s" >&2; exit 1; }
fi
"$@"
